/*
 * Shows menu search results from a Cursor and turns a tapped row into a MenuItem. bindView fills
 * each row's title and category. It also installs a click handler that collapses the SearchView,
 * hides the keyboard and, 500 ms later, rebuilds the item from the cursor row and emits it on
 * selectionSubject. cursorToMenuItem copies the row's columns, then sets size and unit price from
 * the item's default topping. That topping is read with the database opened and closed around the
 * query.
 */
package unnamed

import android.content.Context
import android.database.Cursor
import android.support.v4.widget.CursorAdapter
import android.support.v7.widget.SearchView
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bratarel.MCookApp
import com.bratarel.R
import com.bratarel.menu.model.MenuItem
import io.reactivex.subjects.PublishSubject

/**
 * The false flag passed to CursorAdapter turns off automatic requery when the cursor's data
 * changes.
 */
class MenuSearchAdapter(context: Context,cursor: Cursor,private val searchView: SearchView, private val queryTxt: String,private val floorId:String?) : CursorAdapter(context, cursor, false){

    private val inflater = LayoutInflater.from(context)

    /**
     * Emits one selected item and then completes, so subscribers see a single selection; RxJava
     * drops onNext calls made after completion.
     */
    val selectionSubject = PublishSubject.create<MenuItem>()

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val title = cursor.getString(cursor.getColumnIndex("title"))
        var fullTitle = queryTxt
        // Splitting at queryTxt's length and joining again yields the same title text, which then
        // goes through Html.fromHtml; substring requires the title to be at least as long as
        // queryTxt.
        fullTitle = title.substring(0, fullTitle.length) + title.subSequence(fullTitle.length, title.length)

        val category = cursor.getString(cursor.getColumnIndex("cat_title"))

        val tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView
        val tvCategory = view.findViewById<View>(R.id.tvCategory) as TextView
        tvTitle.text = Html.fromHtml(fullTitle)
        tvCategory.text = category

        // The cursor moves on as other rows bind, so this row's position is saved for the delayed
        // click.
        val position = cursor.position

        view.setOnClickListener {
            searchView.isIconified = true
            AppUtils.hideKeyboard(context, searchView)


            searchView.postDelayed({
                // Returns the cursor to this row before reading; otherwise the item would come
                // from whichever row was bound last.
                cursor.moveToPosition(position)
                val item = cursorToMenuItem(cursor)

                // Replaces the quantity read from the cursor so a selection always starts at one.
                item.item_quantity = 1

                Log.e("TAG", "Selected item is ${item.id} name ${item.title} with category ${item.menu_category_id.toString()}")

                selectionSubject.onNext(item)
                selectionSubject.onComplete()
            }, 500)
        }
    }

    private fun cursorToMenuItem(cursor: Cursor): MenuItem {
        val item = MenuItem()
        val menuId = cursor.getInt(cursor.getColumnIndex("_id"))
        item.id = menuId
        item.menu_category_id = cursor.getInt(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.menuCategoryIdColumn))
        item.title = cursor.getString(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.titleColumn))
        item.description = cursor.getString(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.descriptionColumn))
        item.price = cursor.getDouble(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.priceColumn))
        item.category = cursor.getString(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.categoryColumn))
        item.small_price = cursor.getDouble(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.smallPriceColumn))
        item.medium_price = cursor.getDouble(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.mediumPriceColumn))
        item.large_price = cursor.getDouble(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.largePriceColumn))
        item.status = cursor.getInt(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.statusColumn))
        item.sortOrder = cursor.getInt(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.sortOrderColumn))
        item.item_added = cursor.getInt(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.isItemAddedColumn))
        item.item_quantity = cursor.getInt(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.itemQuantityColumn))
        item.topping = cursor.getInt(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.isToppingColumn))
        item.item_size = cursor.getInt(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.itemSizeColumn))
        item.item_parcel_price = cursor.getDouble(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.parcelPriceColumn))
        item.item_parcel_value = cursor.getString(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.parcelValueColumn))
        item.item_parcel_unit = cursor.getString(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.parcelUnitColumn))
        item.short_title = cursor.getString(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.shortTitleColumn))
        item.display_title = cursor.getInt(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.displayTitleColumn))
        item.veg = cursor.getInt(cursor.getColumnIndex(MachineRepository.MenuCategoryItemTable.isVegColumn))
        item.machineId = cursor.getString(cursor.getColumnIndex("machine_id"))

        var selectedToppingPrice:Double = 0.0
        var selectedToppingId:Int? = null

        // The toppings query needs the database opened first, and it is closed straight after.
        MCookApp.getInstance().db.openDb()
        val toppings = MachineRepository.MenuToppingsTable.getToppingsWithPrice(menuId,floorId)
        MCookApp.getInstance().db.closeDb()

        // The default size topping decides the item's size and unit price
        if (toppings.isNotEmpty()){
            // Example: toppings with ids 5 (is_default 0, price 40) and 7 (is_default 1, price 60)
            // give item_size 7 and itemUnitPrice 60. If no topping is default, item_size keeps its
            // column value and itemUnitPrice becomes 0.0.
            for (topping in toppings)
            {
                if (topping.is_default != null && topping.is_default == 1)
                {
                    selectedToppingPrice = topping.price
                    selectedToppingId = topping.id
                    break
                }
            }
            if (selectedToppingId != null)
            {
                item.item_size = selectedToppingId
            }
            item.itemUnitPrice = selectedToppingPrice
        }


        return item

    }

    /**
     * CursorAdapter calls newView only when it has no row to reuse, then bindView fills the row.
     */
    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        return inflater.inflate(R.layout.list_item_menu_search, parent, false)
    }


}
