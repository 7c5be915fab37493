/*
 * Order kinds, each with the integer held in code.
 */
package unnamed

enum class OrderType(val code: Int) {
    DINE_IN(1),
    TAKEAWAY(2),
    HOME_DELIVERY(3),
    POS(4)
}
