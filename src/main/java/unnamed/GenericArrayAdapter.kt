/*
 * Spinner adapter for any item type that shows each item's toString in both the closed view and
 * the drop-down, using the country row layouts. The closed view recycles convertView with a holder
 * kept in its tag, while the drop-down inflates a new row on each call.
 */
package unnamed

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.bratarel.R

class GenericArrayAdapter<T> : ArrayAdapter<T> {

    private val inflater: LayoutInflater
    /**
     * Read by position in both view methods; this is the same list handed to the superclass.
     */
    private val items: List<T>

    constructor(context: Context,
                resourceId: Int,
                list: List<T>) : super(context, resourceId, list) {
        inflater = LayoutInflater.from(context)
        this.items = list
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // Inflate a view template
        val view = inflater.inflate(R.layout.row_spn_country_dropdown_list, parent, false)
        val lineName = view.findViewById<TextView>(R.id.tvName)
        lineName.text = items[position].toString()
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val viewHolder: ViewHolder
        if (convertView != null) {
            view = convertView
            // The tag was stored in the else branch when this adapter built the view, so the cast
            // holds for views it created.
            viewHolder = convertView.tag as ViewHolder

        } else {
            view = inflater.inflate(R.layout.row_spn_country_list, parent, false)
            viewHolder = ViewHolder()
            viewHolder.labelView = view.findViewById<TextView>(R.id.tvName)
            viewHolder.labelView?.setTextColor(
                    ContextCompat.getColor(context, R.color.black))
            view.tag = viewHolder
        }

        viewHolder.labelView?.text = items[position].toString()

        return view
    }

    class ViewHolder() {
        var labelView: TextView? = null
    }
}
