/*
 * Abstract fragment that order screens extend to expose their delivery or take-away mode, table,
 * order type, counter state, item count and scanned or self-order input.
 */
package unnamed

import com.bratarel.models.Table
import com.bratarel.order.model.ScannedOrder

abstract class OrderBaseFragment : BaseFragment() {

    abstract val isHomeDelivery: Boolean
    abstract val isTakeAway: Boolean

    abstract fun setLastCategoryPosition(position: Int)

    abstract val tableName: String?

    abstract fun setScannedOrder(scannedOrder: ScannedOrder)

    abstract fun getOrderType(): OrderType?

    abstract val orderMode: CounterState

    abstract val itemCount: Int

    abstract fun setSelfOrder(selfOrder: Boolean): Boolean

    abstract fun getTable(): Table?
}
