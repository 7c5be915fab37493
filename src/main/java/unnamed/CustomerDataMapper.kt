/*
 * Turns a customer-details response into a Single of its customer, or fails when the status reads
 * error.
 */
package unnamed

import io.reactivex.Single
import io.reactivex.functions.Function

internal object CustomerDataMapper : Function<ApiResponse<CustomerDataResponse>, Single<Customer>> {

    override fun apply(customerDataResponse: ApiResponse<CustomerDataResponse>): Single<Customer> {
        return toCustomer(customerDataResponse)
    }

    /**
     * Converts response to customer
     */
    private fun toCustomer(
            customerDataResponse: ApiResponse<CustomerDataResponse>): Single<Customer> {
        // The check ignores case, so "ERROR" also fails. Any other status, including an unknown
        // one, counts as success.
        return if (!customerDataResponse.status.equals("error", true)) {
            Single.just(customerDataResponse.data.customer)
        } else {
            Single.error(Throwable("No customer data exists."))
        }
    }
}
