/*
 * Payment-flow actions, each with an integer code kept private.
 */
package unnamed

enum class PaymentAction private constructor(private val value: Int)
{

    PAYMENT_SUCCESS(1),
    VIEW_ORDER(2),
    PAYMENT_CANCEL(3);


}
