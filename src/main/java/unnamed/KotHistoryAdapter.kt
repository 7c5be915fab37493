/*
 * Shows a history of KOTs in a RecyclerView, one row per KOT, each bound to an OrderItemViewModel
 * and holding a nested list of its orders driven by OrderSubItemAdapter. Taps on a row's header
 * and action area are forwarded to the OrderActionListener together with that row's KOT. The
 * constructor keeps the map's value order as given, while updateData replaces the list with the
 * values sorted by orderCount, re-records the map's keys and redraws every row. setUserRights only
 * stores the list, so it affects rows bound after the call.
 */
package unnamed

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bratarel.R
import com.bratarel.customviews.BaseRecyclerViewAdapter
import com.bratarel.order.model.Kot
import com.bratarel.order.model.UserRight

import java.util.Comparator

class KotHistoryAdapter(context: Context, kotMap: Map<String, Kot>, private val listener: OrderActionListener?, private var orderCountBase: Int):
        BaseRecyclerViewAdapter<Kot>() {

    private var userRights: List<UserRight>? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Values are copied in the map's iteration order; they are sorted only once updateData runs.
     */
    private var kots: List<Kot> = kotMap.values.toMutableList()
    private val kotKeys = mutableListOf<String>()

    init {
        recordKeys(kotMap)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemBinding = DataBindingUtil.inflate<HistoryItemBinding>(inflater, R.layout.list_item_order_history, parent, false)

        return KotViewHolder(itemBinding)
    }

    override fun getItemCount(): Int {
        return kots.size
    }

    fun setUserRights(userRights: List<UserRight>?) {
        this.userRights = userRights
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is KotViewHolder) {
            Log.e("TAG", "position is " + position)

            // With orderCountBase 10, a KOT with orderCount 3 shows 10 - (3 - 1) = 8, and a null
            // orderCount is treated as 1 and shows 10.
            val kot = kots[position]
            // Displayed order number counts back from orderCountBase by the KOT's order count
            holder.binding?.setViewModel(OrderItemViewModel(kot, orderCountBase - ((kot.orderCount ?: 1) - 1),
                    userRights))
            holder.binding?.rlHeader?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // adapterPosition is read at tap time, so it reflects the adapter's current
                    // state and can be RecyclerView.NO_POSITION if the row has since been removed.
                    listener?.onKotClicked(holder.adapterPosition, kot)
                }
            })
            holder.binding?.rlAction?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // A KOT with null items reports an empty list, so the listener never receives
                    // null.
                    listener?.onOrdersClicked(kot.items ?: emptyList(), kot)
                }

            })


            // A fresh layout manager and sub-adapter are attached on every bind, so a recycled
            // holder drops the nested rows of the KOT it showed before.
            val subItemLayoutManager = LinearLayoutManager(holder.itemView.context)
            holder.binding?.rvSubItems?.layoutManager = subItemLayoutManager;
            val items = kot.items
            if(items != null)
                holder.binding?.rvSubItems?.adapter = OrderSubItemAdapter(holder.itemView.context, items,
                    userRights, listener, kot);
            else
                holder.binding?.rvSubItems?.adapter = null

            // Applies the new bindings now rather than on the next frame, so the row is measured
            // with this KOT's data.
            holder.binding?.executePendingBindings()
        }
    }

    private fun recordKeys(map:Map<String, Kot>) {
        // Clearing first makes the keys reflect only the latest map.
        kotKeys.clear()
        for(k in map.keys)
        {
            kotKeys.add(k);
        }
        Log.e("TAG", "keys are " + kotKeys)
    }

    fun updateData(kot:Map<String, Kot>, orderCountBase: Int) {
        Log.e("TAG", "Set data is " + kot)
        this.orderCountBase = orderCountBase
        // Sorted ascending by orderCount; compareValues puts KOTs with a null orderCount first.
        this.kots = kot.values.toMutableList().sortedWith(KotOrderCountComparator())
        recordKeys(kot)
        notifyDataSetChanged()
    }

    class KotViewHolder(historyItemBindings: HistoryItemBinding) : RecyclerView.ViewHolder(historyItemBindings.root) {
        val binding: HistoryItemBinding? = historyItemBindings
    }

    /**
     * The type parameter is unchecked: compare casts both arguments to Kot and throws
     * ClassCastException for anything else.
     */
    internal class KotOrderCountComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            return compareValues((a as Kot).orderCount, (b as Kot).orderCount)
        }
    }
}
