/*
 * Shows a fixed list of Reason items as rows bound through RadioOptionBinding, wrapping each in a
 * new ReasonItemViewModel on every bind. A row tap hands its reason to performClick from the base
 * adapter, and subscribers read it through observeClickListener. Because the view model copies the
 * reason when bound, a changed selection appears only after the row is rebound.
 */
package unnamed

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.bratarel.R
import com.bratarel.customviews.BaseRecyclerViewAdapter

class ReasonAdapter(context: Context, val reasons: List<Reason>) : BaseRecyclerViewAdapter<Reason>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.inflate<RadioOptionBinding>(inflater, R.layout.list_item_reason, parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return reasons.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.reasonBinding.setModel(ReasonItemViewModel(reasons[position]))
            // Reads adapterPosition at click time rather than the bound position, so the reason
            // matches the row's current place.
            holder.itemView.setOnClickListener { performClick(reasons[holder.adapterPosition]) }
        }
    }

    class ViewHolder(val reasonBinding: RadioOptionBinding) : RecyclerView.ViewHolder(reasonBinding.root)

}
