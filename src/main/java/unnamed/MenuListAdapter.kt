/*
 * Supplies menu rows to a ListView, each a CartItemBaseBinding bound to a MenuItemViewModel built
 * from the item, its position, the cart and the price helper. getView reuses a recycled row
 * through the holder kept in its tag, rebinds it, optionally redraws customizations and resets the
 * click handler. That handler opens SelectToppings and returns the result to the fragment under
 * request code 1001.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.bratarel.SelectToppings
import com.bratarel.menu.model.MenuItem

class MenuListAdapter(context: Context, menuItems: List<MenuItem>, customizationEnabled: Boolean, bucketRepository: MenuCart, fragment: Fragment, private val takeaway: Boolean, private val customer: CounterState?, private val floorId: String?) : BaseAdapter() {

    /**
     * Stored in the row's tag so a recycled row reaches its binding without inflating again.
     */
    class ViewHolder(val menuItemBinding: CartItemBaseBinding)

    private var customizationHelper = CustomizationRenderer(context)

    private var priceHelper = DialogHelper(context)

    private var menuItems: List<MenuItem>? = menuItems

    private var inflater: LayoutInflater? = LayoutInflater.from(context)

    private var customizationEnabled = customizationEnabled

    private var bucketRepository = bucketRepository

    private var context: Context? = context

    private var fragment: Fragment? = fragment

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        Log.e("TAG","GET VIEW CALLED!! position "+ position)
        var view = convertView
        val holder: ViewHolder
        // A null convertView means there is no row to reuse, so a binding is inflated and its
        // holder attached as the tag.
        if (view == null) {
            val binding = CartItemBaseBinding.inflate(inflater!!, parent, false)
            holder = ViewHolder(binding)
            view = holder.menuItemBinding.root
            view?.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        val binding = holder.menuItemBinding
        binding.setItem(MenuItemViewModel(menuItems!![position], customizationEnabled, position, bucketRepository, priceHelper))

        if (customizationEnabled) {
            customizationHelper.renderMenuItemCustomizations(menuItems!![position], binding.llCustomization, binding.llCustomizationHolder, floorId)
        }

        // The listener is set on every bind, so a recycled row opens the item at its current
        // position, not the one it showed before.
        binding.rlRoot.setOnClickListener {
            if (context != null) {
                // The elvis binds tighter than ==, so a null item_added counts as 0 and the click
                // does nothing.
                if (menuItems!![position].item_added ?: 0 == 1) {
                    val intent = Intent(context!!, SelectToppings::class.java)
                    intent.putExtra("item", menuItems!![position] as Parcelable)
                    intent.putExtra("position", position)
                    intent.putExtra("takeaway", takeaway)
                    // True only when a customer is present and its count is exactly 1.
                    intent.putExtra("customer_mode", customer != null && customer.count == 1)
                    intent.putExtra("floor_id", floorId)
                    fragment?.startActivityForResult(intent, 1001)
                }
            }
        }

        return view
    }

    override fun getItem(position: Int): Any? {
        return menuItems!![position]
    }

    override fun getCount(): Int {
        return menuItems!!.size
    }

    /**
     * Ids are positions, so they shift whenever the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
