/*
 * Shows a menu as a list of categories beside a list of that category's items, with a search box
 * above. Categories load through the presenter, are sorted by groupOrder, and then a row is
 * clicked in code, so the click listener runs loadMenuItems just as a user tap would. Picking a
 * search suggestion stores the item id in pendingItemId and clicks that item's category; the item
 * load that follows scrolls to the item. The presenter is built in onCreateView and the loads
 * start in onViewCreated, so that order is required. The checked category is saved to the parent
 * fragment when the view is destroyed.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.SearchView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ListView

import com.bratarel.MCookApp
import com.bratarel.R
import com.bratarel.menu.model.Category
import com.bratarel.menu.model.MenuItem

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import se.emilsjolander.stickylistheaders.StickyListHeadersListView

class MenuFragment: BaseFragment() {
    /**
     * Built in onCreateView; loadCategories and loadMenuItems dereference it with !!, so they must
     * run after that.
     */
    private  var presenter: MenuInteractor? = null

    private var listView: StickyListHeadersListView? = null
    private var plainListView: ListView? = null
    private var activityContext: Context? = null
    private var menuAdapter: MenuListAdapter? = null
    /**
     * The same list object is handed to CategoryListAdapter, so it is cleared and refilled in
     * place and the adapter is then notified, never replaced.
     */
    private val categories = mutableListOf<Category>()
    private val disposables = CompositeDisposable()

    /**
     * Replaced on each item load and patched in place by onActivityResult.
     */
    private var menuItems = mutableListOf<MenuItem>()
    private val searchDisposables = CompositeDisposable()
    /**
     * A value of -1 means no search selection is waiting; any other value is used and reset by the
     * next item load.
     */
    private var pendingItemId: Int = -1

    private var lastCategoryPosition: Int = 0

    private var isTakeAway: Boolean = false
    private var isDelivery: Boolean = false

    private var orderHolder: OrderBaseFragment? = null

    companion object {
        /**
         * A null position leaves the fragment without arguments, so onCreate falls back to 0.
         */
        fun newInstance(lastCategoryPosition: Int?): MenuFragment {
            return MenuFragment()
                    .also { fragment ->
                        lastCategoryPosition?.let {
                            it.apply {
                                val args = Bundle()
                                args.putInt("last_category_position", this)
                                fragment.arguments = args
                            }
                        }
                    }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lastCategoryPosition = arguments?.getInt("last_category_position", 0) ?: 0
        // The fragment must be hosted inside an OrderBaseFragment; any other parent makes this
        // cast throw.
        orderHolder = parentFragment as OrderBaseFragment
        isTakeAway = orderHolder?.isTakeAway ?: false
        isDelivery = orderHolder?.isHomeDelivery ?: false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        // Inflates with attachToRoot false, because the fragment framework attaches the returned
        // root view itself.
        val binding = DataBindingUtil.inflate<MenuFragmentBinding>(inflater, R.layout.fragment_menu, container, false)

        activityContext = activity

        presenter = MenuInteractor(MCookApp.getInstance().dataSource, MCookApp.getInstance().navigator)
        binding.setPresenter(presenter)

        bindViews(binding)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Take-away and home-delivery orders are tracked under a separate screen name.
        if(!isTakeAway && !isDelivery) {
            MCookApp.getInstance()
                    .trackScreen(activity, "Menu Screen");
        } else {
            MCookApp.getInstance()
                    .trackScreen(activity, "Menu Screen - TAKE AWAY");
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        listView?.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            if(categories.isNotEmpty()) {
                // This title goes onto every item as categoryTitleDisplay; unlike
                // CategoryTitleModel, it never uses titleLocale, and it falls back to an empty
                // string when the chosen field is null.
                val title = (if (categories[position].display_title == 1)
                    categories[position].title
                else categories[position].short_title) ?: ""
                loadMenuItems(categories[position].id!!, title)
            }
        })

        // activityContext is set in onCreateView, which always runs before this method.
        val categoryAdapter = CategoryListAdapter(activityContext!!, categories)
        listView?.adapter = categoryAdapter
        loadCategories()
    }


    private fun bindViews(viewBinding: MenuFragmentBinding) {
        listView = viewBinding.lvCategories
        // Autofill exclusion exists only on API 26 and above, so the call is guarded by version.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            listView?.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS)
        }
        plainListView = viewBinding.lvMenuItems
        val searchVu = viewBinding.svMenu
        searchVu.setQueryHint(context?.getString(R.string.hint_search_items) ?: "Search items")
        searchVu.setIconifiedByDefault(false)
        val searchHolder = searchVu.findViewById<AutoCompleteTextView>(R.id.search_src_text)
        searchVu.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(p0: String?): Boolean {
                return true
            }

            override fun onQueryTextChange(query: String?): Boolean {
                // An empty query returns early and starts no search.
                if(query != null && query.isEmpty()) return false

                // Disposes the previous query's search first, so results for a stale query can't
                // replace the suggestions for the newest one.
                searchDisposables.clear()
                presenter?.searchMenu(query!!)
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe({
                            // A threshold of 1 lets the dropdown show after a single typed
                            // character.
                            searchHolder?.setThreshold(1)
                            val adapter = MenuSearchAdapter(context!!, it, searchVu, query, orderHolder?.getTable()?.floorServerId)
                            searchVu.setSuggestionsAdapter(adapter)
                            adapter.selectionSubject.subscribe({ item ->
                                pendingItemId = item.id ?: -1
                                // find the category of the selected item
                                var i = -1
                                // Linear scan on menu_category_id; i stays -1 when the item's
                                // category is not among the loaded categories, and then nothing
                                // happens.
                                for((index, record) in categories.withIndex()) {
                                    if(record?.id == item?.menu_category_id) {
                                        i = index
                                        break
                                    }
                                }
                                if(i > -1) {
                                    // Adds the chosen item to the table before its category list
                                    // even loads.
                                    MCookApp.getInstance().navigator.addToTable(1, item)
                                    // selecting the category loads its menu items
                                    listView?.wrappedList?.apply {
                                        val child = this@apply.getChildAt(i)
                                        this@apply.performItemClick(child, i, this@apply.adapter!!.getItemId(i))
                                    }
                                }
                            }, {
                                it.printStackTrace()
                            })
                        },{
                            searchHolder?.dismissDropDown()
                            it.printStackTrace()
                        })?.let {
                            searchDisposables.add(it)
                        }
                return false
            }
        })
    }

    private fun loadCategories() {

        disposables.add(presenter!!
                .getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({it ->
                    //we need to sort them in groups
                    categories.clear()
                    // Categories with no positive groupOrder are moved to the end. For example,
                    // orders 0, 3 and -2 become 999, 3 and 999, so the category with 3 comes
                    // first. sortedWith is stable, so the two 999 entries keep their loaded order.
                    it.forEach {
                        if (it.groupOrder <= 0) {
                            it.groupOrder = 999
                        }
                    }
                    categories.addAll(it.sortedWith(compareBy {it.groupOrder}))
                    (listView?.adapter as CategoryListAdapter).notifyDataSetChanged()
                    if(categories.isNotEmpty()) {
                        // A restored position outside the loaded list is clamped to 0.
                        if(lastCategoryPosition < 0 || lastCategoryPosition >= categories.size) {
                            lastCategoryPosition = 0
                        }
                        // Clicking a row in code, rather than only checking it, runs the click
                        // listener, which loads that category's items.
                        listView?.wrappedList?.apply {
                            val child = this@apply.getChildAt(lastCategoryPosition)
                            this@apply.performItemClick(child, lastCategoryPosition, this@apply.adapter!!.getItemId(lastCategoryPosition))
                        }
                    }
                },{
                    // Errors are only logged, so the category list stays as it was.
                    Log.e("TAG", "error while loading category -> ${it.message}")
                }))
    }

    private fun loadMenuItems(categoryId: Int, categoryTitle: String) {
        // floorServerId comes from the parent's table and may be null when there is no table.
        disposables.add(presenter!!.getMenuItems(categoryId, orderHolder?.getTable()?.floorServerId)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    Observable.just(it)
                            .flatMapIterable { _ -> it }
                            .flatMap {
                                it.categoryTitleDisplay = categoryTitle
                                if (presenter != null) {
                                    presenter?.addToBucket(it)
                                } else Observable.just(it)
                            }
                            .toList()
                            .toObservable()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    menuItems = it
                    // A new adapter is created on every load; onActivityResult later notifies this
                    // adapter after it edits menuItems.
                    menuAdapter = MenuListAdapter(activityContext!!, menuItems, false, MCookApp.getInstance().navigator, this, isTakeAway || isDelivery, orderHolder?.orderMode, orderHolder?.getTable()?.floorServerId)
                    plainListView?.adapter = menuAdapter
                    plainListView?.startLayoutAnimation()
                    // Marks the first row as checked each time a category's items arrive.
                    plainListView?.setItemChecked(0, true)
                    if(pendingItemId != -1) {
                        // Finds the row of the item picked in search. If it is not in this
                        // category, pos stays -1 and no scroll happens, but the pending id is
                        // still cleared.
                        var pos = -1
                        for((index, x) in menuItems.withIndex()) {
                            if(x?.id == pendingItemId) {
                                pos = index
                                break
                            }
                        }
                        if(pos > -1) {
                            val f = pos
                            // Scrolls after a 700 ms delay instead of at once, while the new
                            // adapter and its layout animation have just been applied.
                            plainListView?.postDelayed({
                                plainListView?.smoothScrollToPosition(f)
                            }, 700)
                        }
                        pendingItemId = -1
                    }
                }, {
                    Log.e("TAG", "error while loading menu items -> ${it.message}")
                })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 1001 returns an edited item and its row index in the extras.
        if(requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            val item = data?.getParcelableExtra<MenuItem>("item")
            val pos = data?.getIntExtra("position", -1) ?: -1
            // Any non-negative position adds the item to the table. The row is replaced only when
            // the index still fits the current list: with 5 items, position 3 is replaced, while
            // position 7 only adds the item to the table.
            if(pos > -1) {
                MCookApp.getInstance().navigator.addToTable(1, item)
                if(pos < menuItems.size) {
                    menuItems[pos] = item!!
                    menuAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val foh = parentFragment as OrderBaseFragment
        // Stores the checked category row, or 0 when there is no list, on the parent so that a
        // later instance can reselect it.
        foh.setLastCategoryPosition(listView?.checkedItemPosition ?: 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels category, item and search loads still in flight.
        disposables.clear()
        searchDisposables.clear()
    }
}
