/*
 * Spinner adapter over a list of countries. The closed spinner shows only the dial code, such as
 * "+33", while the open drop-down shows name and code, such as "France (+33)". Both views read the
 * country by position from the list kept here. The closed view reuses convertView and keeps its
 * TextView in a holder stored as the view's tag. The drop-down inflates a fresh row on every call.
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

/**
 * Array Adapter that renders country items in a spinner
 */
class CountryArrayAdapter : ArrayAdapter<Country> {

    private val inflater: LayoutInflater
    /**
     * This is the same list given to the superclass, and it is indexed directly by position. Its
     * entries must line up with the positions the spinner asks for.
     */
    private val countries: List<Country>

    constructor(context: Context,
                resourceId: Int,
                countryList: List<Country>) : super(context, resourceId, countryList) {
        inflater = LayoutInflater.from(context)
        this.countries = countryList
    }

    override fun getDropDownView(position: Int,
                                 convertView: View?,
                                 parent: ViewGroup?): View {

        // Inflate a view template
        val view = inflater.inflate(R.layout.row_spn_country_dropdown_list, parent, false)
        val country = countries[position]
        val displayName = countries[position].name + " (+${country.dialCode})"
        val firstLineName = view.findViewById<TextView>(R.id.tvName)
        firstLineName.text = displayName
        return view
    }

    override fun getView(position: Int,
                         convertView: View?,
                         parent: ViewGroup?): View {
        val view: View
        val viewHolder: CountryViewHolder
        if (convertView != null) {
            view = convertView
            // The tag was set in the else branch when this adapter first built the view, so the
            // cast holds for rows it created.
            viewHolder = convertView.tag as CountryViewHolder

        } else {
            view = inflater.inflate(R.layout.row_spn_country_list, parent, false)
            viewHolder = CountryViewHolder()
            viewHolder.codeView = view.findViewById<TextView>(R.id.tvName)
            // The colour is set once, at creation; recycled rows keep it and only their text
            // changes.
            viewHolder.codeView?.setTextColor(
                    ContextCompat.getColor(context, R.color.black))
            view.tag = viewHolder
        }

        val displayName = "+${countries[position].dialCode}"
        viewHolder.codeView?.text = displayName
        return view
    }

    class CountryViewHolder() {
        var codeView: TextView? = null
    }
}
