/*
 * Does the same job as the list adapter, but for a RecyclerView. onCreateViewHolder inflates a
 * CartItemBaseBinding per holder, and onBindViewHolder binds a MenuItemViewModel, optionally draws
 * customizations and sets the click handler. Clicking an item whose item_added is 1 starts
 * SelectToppings from the fragment with request code 1001, passing the item, position, takeaway
 * flag, customer mode and floor id.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bratarel.SelectToppings
import com.bratarel.menu.model.MenuItem

class MenuRecyclerAdapter(private val context:Context, private val menuItems:List<MenuItem>,
                          private val customizationEnabled:Boolean, private val bucketRepository:MenuCart, private val fragment:Fragment, private val takeaway:Boolean, private val customer:CounterState?, private val floorId:String?):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(val menuItemBinding:CartItemBaseBinding):RecyclerView.ViewHolder(menuItemBinding.root)

    private val priceHelper = DialogHelper(context)

    private val inflater = LayoutInflater.from(context)

    private val customizationHelper = CustomizationRenderer(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        /**
         * The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
         */
        val binding = (holder as ViewHolder).menuItemBinding
        binding.setItem(MenuItemViewModel(menuItems[position], customizationEnabled, position, bucketRepository, priceHelper))

        if (customizationEnabled) {
            customizationHelper.renderMenuItemCustomizations(menuItems[position], binding.llCustomization, binding.llCustomizationHolder, floorId)
        }

        /**
         * position is captured at bind time; the handler is replaced on each bind, so a reused
         * holder never keeps a stale position.
         */
        binding.rlRoot.setOnClickListener {
            // A null item_added is treated as 0, so only items with item_added equal to 1 open the
            // toppings screen.
            if (menuItems[position].item_added ?: 0 == 1) {
                val intent = Intent(context, SelectToppings::class.java)
                intent.putExtra("item", menuItems[position] as Parcelable)
                intent.putExtra("position", position)
                intent.putExtra("takeaway", takeaway)
                intent.putExtra("customer_mode", customer != null && customer.count == 1)
                intent.putExtra("floor_id", floorId)
                fragment.startActivityForResult(intent, 1001)
            }


        }
    }

    override fun getItemCount(): Int {

        return menuItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CartItemBaseBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

}
