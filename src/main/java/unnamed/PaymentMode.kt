/*
 * Payment methods, each exposing a public integer code as value.
 */
package unnamed

enum class PaymentMode private constructor(val value: Int) {
    CASH(1),
    CARD(2),
    PAYTM(3),
    FREECHARGE(4)
}
