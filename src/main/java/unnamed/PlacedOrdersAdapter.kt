/*
 * Feeds a fixed list of Order objects into an AdapterView, one row per order, and uses each
 * position as the item id. Each row is a data-bound layout whose view model wraps the order, its
 * position, the current editable flag and a DialogHelper. A CustomizationRenderer then fills the
 * row's two customization layouts. Recycled rows are found through a ViewHolder stored in the view
 * tag.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.bratarel.order.rest.model.response.Order
import java.util.Observer

class PlacedOrdersAdapter(
    private val context: Context,
    private val orders: List<Order>,
    private val observer: Observer
) : BaseAdapter() {

    private val customizer = CustomizationRenderer(context)
    private val optionsProvider = DialogHelper(context)
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var editable: Boolean = false

    /**
     * Only rows bound after the change see the new value; rows already on screen keep the old one
     * until getView runs for them again.
     */
    fun setEditable(value: Boolean) {
        editable = value
    }

    override fun getCount(): Int = orders.size

    override fun getItem(position: Int): Any = orders[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view = convertView

        if (view == null) {
            val binding = PlacedOrderItemBinding.inflate(inflater, parent, false)
            view = binding.root
            val holder = ViewHolder(binding)
            view?.tag = holder
        }

        // A recycled view already carries its holder, set when it was first inflated, so this cast
        // relies on every view coming from this adapter.
        val holder = view?.tag as ViewHolder
        val binding = holder.placedOrderItemBinding
        val order = orders[position]

        binding.setViewModel(PlacedOrderItemViewModel(order, position, editable, optionsProvider))
        customizer.renderOrderCustomizations(order, binding.layoutFirst, binding.layoutSecond)

        // Each bind creates a fresh view model and adds the shared observer to it, so the observer
        // hears changes for the row's current order.
        binding.viewModel?.addObserver(observer)

        return view
    }

    class ViewHolder(val placedOrderItemBinding: PlacedOrderItemBinding)
}
