/*
 * Shows staff users as rows, each displaying a name, and hands the tapped row's user to the base
 * adapter's performClick.
 */
package unnamed

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bratarel.R
import com.bratarel.customviews.BaseRecyclerViewAdapter
import com.bratarel.models.StaffUser

/**
 * The adapter for displaying a simple staff list
 */
class StaffWhoAmIAdapter(context: Context, staff: List<StaffUser>) :
        BaseRecyclerViewAdapter<StaffUser>() {

    /**
     * The list is stored as given. Item count and bindings read it directly, so later changes to
     * it show up only when RecyclerView rebinds.
     */
    private val staffList: List<StaffUser> = staff
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(R.layout.list_item_staff_who_am_i, parent, false)
        return StaffViewHolder(view)
    }

    override fun getItemCount(): Int {
        return staffList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type are left unbound.
        if (holder is StaffViewHolder) {
            holder.nameView.text = staffList[position].name
            // The click lambda captures the position from bind time and looks up
            // staffList[position] when the row is tapped.
            holder.itemView.setOnClickListener { performClick(staffList[position]) }
        }
    }

    private class StaffViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.tvStaffName)
    }

}
