/*
 * Shows the orders of one KOT as a nested list, each row bound to an OrderItemDetailViewModel with
 * a collapsible detail section. Expanded state is kept on each Order's isExpanded rather than on
 * the view, so it survives recycling. Binding applies that state without animation and snaps the
 * arrow, while header taps flip it and animate. The delete and complementary icons each wrap their
 * single order in a list and pass it, with the owning KOT, to the OrderActionListener.
 */
package unnamed

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bratarel.R
import com.bratarel.customviews.BaseRecyclerViewAdapter
import com.bratarel.order.model.Kot
import com.bratarel.order.model.UserRight
import com.bratarel.order.rest.model.response.Order

/**
 * The owning KOT is held so every listener call can report which KOT the order belongs to.
 */
class OrderSubItemAdapter(private val context: Context, private val orders: List<Order>, private val userRights: List<UserRight>?,
    private val listener: OrderActionListener?, private val kot: Kot) :
        BaseRecyclerViewAdapter<Order>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.inflate<HistorySubItemBinding>(inflater, R.layout.list_item_history_sub_item, parent, false)
        return OrderSubItemViewHolder(binding);
    }

    override fun getItemCount(): Int {
        return orders.size;
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderSubItemViewHolder) {
            // Reads by the bound position, which matches the data this bind was scheduled for,
            // even while adapter updates are still pending.
            val item = orders[position];
            val arrow = holder.binding.ivArrow;

            holder.binding.setViewModel(OrderItemDetailViewModel(item, userRights));
            holder.binding.headerLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // Snap the arrow to the current state, then turn it half a turn towards the new one
                    if (item.isExpanded) {
                        arrow.rotation = 180f
                    } else {
                        arrow.rotation = 0f
                    }
                    // Expanded items start at 180 and turn by -180 to end at 0, while collapsed
                    // items start at 0 and turn by +180 to end at 180.
                    val deg = if (arrow.rotation == 180f) -180f else 180f
                    arrow.animate()
                            .rotationBy(deg)
                            .setDuration(250)
                    // The model is flipped before applying it, so later rebinds of this row show
                    // the state the user chose.
                    item.isExpanded = !item.isExpanded
                    applyExpanded(holder, item.isExpanded, true);
                }
            });
            // A null isComplementary counts as 0, so only a value of 1 tints the icon green.
            if(item.isComplementary?:0 == 1) {
                holder.binding.ivComplementary.setColorFilter(ContextCompat.getColor(context, R.color.green));
            } else {
                holder.binding.ivComplementary.setColorFilter(ContextCompat.getColor(context, R.color.gray_txt_color));
            }
            holder.binding.ivDelete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val orderList = mutableListOf<Order>();
                    orderList.add(item);
                    // Deleting reports through onOrdersClicked, the same callback the KOT's action
                    // area uses, but with just this order.
                    listener?.onOrdersClicked(orderList, kot);
                }
            })

            holder.binding.ivComplementary.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // An order already marked complementary ignores the tap; others are reported
                    // through onOrdersCancelled.
                    if(item.isComplementary?:0 != 1) {
                        val orderList = mutableListOf<Order>();
                        orderList.add(item);
                        listener?.onOrdersCancelled(orderList, kot);
                    }
                }

            })
            // No animation here, so a recycled row shows its stored state at once instead of
            // playing an expand or collapse.
            applyExpanded(holder, item.isExpanded, false)
            // Stops any rotation still running from a tap on the view's previous item, which would
            // otherwise move the arrow off the angle set below.
            arrow.animate().cancel()
            if (item.isExpanded) {
                val animation = arrow.getAnimation();
                if (animation != null) {
                    animation.cancel()
                }
                arrow.setRotation(180f);
            } else {
                arrow.setRotation(0f);
            }
        }
    }

    /**
     * The single place where the stored expanded flag reaches the layout, used both on bind and on
     * tap.
     */
    private fun applyExpanded(holder: OrderSubItemViewHolder, isExpanded: Boolean, animate: Boolean) {
        holder.binding.expandableLayout.setExpanded(isExpanded, animate)
    }

    class OrderSubItemViewHolder(historySubItemBinding: HistorySubItemBinding) : RecyclerView.ViewHolder(historySubItemBinding.root) {
        val binding: HistorySubItemBinding = historySubItemBinding
    }

}
