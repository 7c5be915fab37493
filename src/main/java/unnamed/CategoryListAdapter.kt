/*
 * Feeds a list of categories into a list with sticky headers. Each row shows one category through
 * a data binding model, and rows are grouped under headers keyed by each category's groupOrder.
 * getView and getHeaderView both reuse views by storing a holder in the view's tag, so a reused
 * view must have been created by the same method.
 */
package unnamed

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.bratarel.R
import com.bratarel.menu.model.Category
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter

class CategoryListAdapter(context: Context,
                          private val categories: List<Category>) : BaseAdapter(), StickyListHeadersAdapter {

    /**
     * Made once from the constructor context and used to inflate both rows and headers.
     */
    private var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val localConvertView: View
        val headerHolder: HeaderViewHolder

        // A new view gets its holder stored in the tag; a reused view already has one, so
        // findViewById runs only once per header view.
        if (convertView == null) {
            localConvertView = inflater.inflate(R.layout.header_item_category, parent, false)
            headerHolder = HeaderViewHolder(localConvertView)
            localConvertView.tag = headerHolder
        } else {
            localConvertView = convertView
            headerHolder = localConvertView.tag as HeaderViewHolder
        }

        (categories[position].groupTitle ?: "").run {
            // A null groupTitle has already become "", so a null or blank title hides the header
            // instead of showing empty text.
            if (!AppUtils.isBlankOrNull(this)) {
                headerHolder.tvHeader.text = this
                headerHolder.tvHeader.visibility = View.VISIBLE
            } else {
                headerHolder.tvHeader.visibility = View.GONE
            }
        }

        return localConvertView
    }

    /**
     * Rows with equal ids share one header. For example, groupOrder values 1, 1, 2 give two
     * headers, the first above two rows.
     */
    override fun getHeaderId(position: Int): Long {
        Log.e("CAT", "id is ${categories[position].groupOrder.toLong()}")
        return categories[position].groupOrder.toLong()
    }

    /**
     * Keeps the binding so a reused row can be rebound without inflating it again.
     */
    class ViewHolder(val categoryBinding: CategoryItemBinding)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val localConvertView: View
        val holder: ViewHolder

        if (convertView == null) {
            val binding = CategoryItemBinding.inflate(inflater, parent, false)
            localConvertView = binding.root
            holder = ViewHolder(binding)
            localConvertView.tag = holder
        } else {
            localConvertView = convertView
            holder = localConvertView.tag as ViewHolder
        }

        /**
         * A new model is bound on every call, so a reused row never keeps the previous position's
         * category.
         */
        val model = CategoryTitleModel(categories[position])
        holder.categoryBinding.setCategory(model)

        return localConvertView
    }

    class HeaderViewHolder(view: View) {
        val tvHeader = view.findViewById(R.id.tvHeader) as TextView
    }

    override fun getItem(position: Int) = categories[position]

    override fun getCount() = categories.size

    /**
     * Ids are positions, so they do not follow an item if the list changes.
     */
    override fun getItemId(position: Int) = position.toLong()
}
