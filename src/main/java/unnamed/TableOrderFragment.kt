/*
 * Hosts an ordering screen for one table or order, where a tab bar of up to four tabs swaps child
 * fragments (menu, bucket, history, final order) into one container. Setup comes from the
 * arguments bundle that newInstance writes and onCreate reads back. onCreateView builds a
 * ScannedOrderManager, sets up the tabs and starts watching the counter state, whose value 1 hides
 * the last two tabs. While the fragment is resumed, the bucket count stream keeps the second tab's
 * label current and feeds bucketItemCount, which setSelfOrder uses to decide whether leaving needs
 * a confirmation dialog.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bratarel.HomeActivity
import com.bratarel.MCookApp
import com.bratarel.R
import com.bratarel.menu.model.MenuItem
import com.bratarel.models.Table
import com.bratarel.order.model.ScannedOrder
import dagger.android.support.AndroidSupportInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class TableOrderFragment : OrderBaseFragment() {
  @Inject
  lateinit var draftsRepoRoomImpl: TableDraftsRepository
  lateinit var customerMode: CounterState

  private var tabLayout: TabLayout? = null
  private var viewModel: ScannedOrderManager? = null
  /**
   * Last quantity pushed by the bucket count stream in onResume. It stays 0 until the first
   * emission, and setSelfOrder shows its confirmation dialogs only when this is above 0.
   */
  private var bucketItemCount: Int = 0
  private var table: Table? = null
  private var takeaway = false
  private var homeDelivery = false
  /**
   * Tab to open first. 0 shows the menu directly and any higher value goes through selectTab.
   */
  private var selectedTab: Int = 0
  private var lastCategoryPosition: Int = 0
  private var orderType: OrderType? = null
  private var orderId: String? = null

  /**
   * The tab listener parses this with toInt, which throws on text that is not a whole number. Null
   * passes null on to showFragment.
   */
  override val tableName: String?
    get() = orderId

  /**
   * Reports floorSize, not a count of ordered items.
   */
  override val itemCount: Int
    get() = floorSize

  override fun getTable(): Table?
    = table
  private var floorSize = 1

  /**
   * Set just before setSelfOrder triggers the activity's back action, so the next call to
   * setSelfOrder resets it and returns false once.
   */
  private var backPressed: Boolean = false
  /**
   * selectTab clears this after showing the fragment itself. The listener that select() fires then
   * skips showFragment once and sets the flag back to true, so only one fragment is shown.
   */
  private var tabChangeAllowed: Boolean = true

  override val isTakeAway: Boolean
    get() = takeaway

  override val isHomeDelivery: Boolean
    get() = homeDelivery

  override fun getOrderType(): OrderType? {
    return orderType
  }

  fun setTakeaway(takeaway: Boolean) {
    this.takeaway = takeaway
  }

  override val orderMode: CounterState
    get() = customerMode

  fun setHomeDelivery(homeDelivery: Boolean) {
    this.homeDelivery = homeDelivery
  }

  fun setOrderId(orderId: String?) {
    this.orderId = orderId
  }

  fun setOrderType(type: OrderType?) {
    this.orderType = type
  }

  private var historyTab: TabLayout.Tab? = null
  private var finalOrderTab: TabLayout.Tab? = null

  fun setTable(table: Table?) {
    this.table = table
  }

  fun setFloorSize(floorSize: Int) {
    this.floorSize = floorSize
  }

  override fun onAttach(context: Context) {
    // Injection runs before super.onAttach, so draftsRepoRoomImpl is set before any later
    // lifecycle step uses it.
    AndroidSupportInjection.inject(this)
    super.onAttach(context)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // These keys must match the ones newInstance writes, or the defaults given here apply.
    table = arguments?.getParcelable(Table.TAG)
    takeaway = arguments?.getBoolean("is_takeaway", false) ?: false
    homeDelivery = arguments?.getBoolean("is_home_delivery", false) ?: false
    floorSize = arguments?.getInt("floor_size", 1) ?: 1
    selectedTab = arguments?.getInt("selected_tab", 0) ?: 0
    // The non-null cast needs an order_type entry. Arguments without one fail here with a cast
    // exception.
    orderType = arguments?.get("order_type") as OrderType
    // newInstance stores the id with putSerializable, and getString still returns it because the
    // stored value is a String. It returns null when the id is absent.
    orderId = arguments?.getString("order_id")
  }

  private val disposables = CompositeDisposable()

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val binding = FragmentOrderHolderBinding.inflate(inflater, container, false)
    // A new manager is built each time the view is created, from the application singleton's
    // navigator and data source.
    viewModel = ScannedOrderManager(
      MCookApp.getInstance().navigator,
      MCookApp.getInstance().dataSource
    )
    binding.setViewModel(viewModel)
    // Tabs must exist before the counter state is observed, because its first value may remove two
    // of them.
    setupTabs(binding)
    observeCustomerMode()


    return binding.root
  }


  private fun setupTabs(binding: FragmentOrderHolderBinding) {
    tabLayout = binding.tabLayout?.tabLayout
    // The menu tab is selected while no listener is attached yet, so no fragment is shown here.
    // The end of setupTabs does that.
    tabLayout?.addTab(tabLayout!!.newTab().setText(getString(R.string.tab_menu).uppercase()), true)
    tabLayout?.addTab(tabLayout!!.newTab().setText(getString(R.string.tab_bucket).uppercase()))

    // The history and final-order tabs are kept in fields so observeCustomerMode can remove and
    // re-add them.
    historyTab = tabLayout?.newTab()!!.setText(getString(R.string.tab_history).uppercase())
    tabLayout?.addTab(historyTab!!)

    finalOrderTab = tabLayout?.newTab()!!.setText(getString(R.string.tab_final_order).uppercase())
    tabLayout?.addTab(finalOrderTab!!)

    tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabSelected(tab: TabLayout.Tab?) {
        // Opening the bucket tab pushes the current bucket items to the manager and then resets
        // the bucket. This runs even when tabChangeAllowed is false.
        if (tab?.position == 1) {
          viewModel?.updateItems(viewModel?.getBucketItems())
          viewModel?.resetBucket()
        }
        if (tabChangeAllowed) {
          showFragment(tab?.position, tableName?.toInt())
        } else {
          tabChangeAllowed = true
        }
      }

      override fun onTabReselected(tab: TabLayout.Tab?) {
      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {
      }
    })
    // Example: with selectedTab 2, selectTab shows OrderHistoryFragment, clears tabChangeAllowed
    // and selects tab 2, and the listener then only resets the flag. With 0 the menu tab is
    // already selected, so its fragment is shown directly.
    if (selectedTab > 0) {
      selectTab(selectedTab, null)
    } else {
      showFragment(selectedTab, null)
    }
  }

  override fun onResume() {
    super.onResume()
    // A new subscription is made on every resume and disposed in onPause. Emissions are posted to
    // the UI thread because no observeOn is applied.
    val countDisp = viewModel?.getBucketCount()
            ?.subscribe { quantity ->
              activity?.runOnUiThread {
                bucketItemCount = quantity
                if (quantity > 0) {
                  // Example: a quantity of 3 sets the label to the bucket text followed by " (3)".
                  // A quantity of 0 restores the plain text.
                  tabLayout?.getTabAt(1)?.text = resources.getString(R.string.tab_bucket) + " (" + quantity + ")"
                } else {
                  tabLayout?.getTabAt(1)?.text = resources.getString(R.string.tab_bucket)
                }
              }

            }
    countDisp?.let { disposables.add(it) }
  }

  override fun onPause() {
    super.onPause()
    // clear disposes the current subscriptions but leaves the composite usable, so the next
    // onResume can add to it.
    disposables.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Empties the manager's order state whenever the view goes away.
    viewModel?.clearAll()
    clearCachedViews()
  }

  companion object {
    @JvmStatic
    fun newInstance(
      table: Table?,
      isTakeaway: Boolean,
      isHomeDelivery: Boolean,
      floorSize: Int,
      selectedTab: Int,
      orderType: OrderType,
      orderId: String?
    ): TableOrderFragment {
      // Packs every setting into arguments so onCreate can rebuild them after the fragment is
      // recreated.
      val fragment = TableOrderFragment()
      val args = Bundle()
      args.putParcelable(Table.TAG, table)
      args.putBoolean("is_takeaway", isTakeaway)
      args.putBoolean("is_home_delivery", isHomeDelivery)
      args.putInt("floor_size", floorSize)
      args.putInt("selected_tab", selectedTab)
      args.putSerializable("order_type", orderType)
      args.putSerializable("order_id", orderId)
      fragment.arguments = args
      return fragment
    }
  }

  private var viewCache: java.util.HashMap<Int, View>? = null

  /**
   * Maps a tab position to a new child fragment. Only the bucket and final-order fragments receive
   * index, and a null or unknown position does nothing.
   */
  private fun showFragment(position: Int?, index: Int?) {
    if (position == null) {
      return
    }
    val transaction = childFragmentManager.beginTransaction()
    val fragment: Fragment? = when (position) {
      0 -> MenuFragment.newInstance(lastCategoryPosition)
      1 -> OrderBucketFragment.newInstance(index)
      2 -> OrderHistoryFragment()
      3 -> OrderFragment.newInstance(index)
      else -> null
    }
    fragment ?: return
    try {
      // The class simple name is the tag. An exception from commit, such as one after state has
      // been saved, is printed rather than thrown.
      transaction.replace(R.id.realtabcontent, fragment, fragment.javaClass.simpleName)
      transaction.commit()
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  /**
   * Returns true when the request was handled here, by a dialog or a step back one tab, and false
   * when the caller should go on with the normal back action.
   */
  override fun setSelfOrder(isBackButton: Boolean): Boolean {
    if(isBackButton){
      if (bucketItemCount > 0) {
        val builder = AlertDialog.Builder(context!!)
        builder.setMessage("There are some items in your order list, Are you sure want to go back?")
        builder.setPositiveButton("YES"
        ) { dialog, which ->
          viewModel?.clearAll()
          backPressed = true
          activity?.onBackPressed()
        }
        builder.setNegativeButton("NO", null)
        val status = table?.status
        // Only a table with status 1 offers saving the items as a draft.
        if (status == 1) {
          builder.setNeutralButton("Save as draft"
          ) { dialog, which ->
            backPressed = true
            saveDraft()
          }
        }
        builder.show()
        return true
      } else {
        // With an empty bucket, the back action is triggered at once, and the backPressed check
        // below then returns false.
        backPressed = true
        activity?.onBackPressed()
      }
    }
    if(backPressed) {
        backPressed = false
        return false
    }
    // Only reached with isBackButton false, since every true case returned above, so this leaves
    // backPressed false.
    backPressed = isBackButton
    if (isBackButton) {
      activity?.onBackPressed()
    }
    val index = currentTabIndex
    if (!isBackButton && index != -1) {
      // Leaving from the menu tab with items in the bucket asks first, as the back-button case
      // does.
      if (index == 0 && bucketItemCount > 0) {
        val builder = AlertDialog.Builder(context!!)
        builder.setMessage("There are some items in your order list, Are you sure want to go back?")
        builder.setPositiveButton("YES"
        ) { dialog, which ->
          viewModel?.clearAll()
          activity?.onBackPressed()
        }
        builder.setNegativeButton("NO", null)
        val status = table?.status
        if (status == 1) {
          builder.setNeutralButton("Save as draft"
          ) { dialog, which ->
            saveDraft()
          }
        }
        builder.show()
        return true
      } else {
        // Steps back one tab. From the bucket (1), tab 0 is selected and true is returned. From
        // the menu with an empty bucket, -1 gives false.
        val prevTabIndex = index - 1
        return if (prevTabIndex >= 0) {
          selectTab(prevTabIndex, null)
          true
        } else {
          false
        }
      }
    } else return false

  }

  /**
   * Saves the bucket items followed by the saved items under the table id, with the work done on
   * the io scheduler. Success and error both clear the manager and go back. Nothing happens
   * without a table.
   */
  private fun saveDraft() {
    val table = table ?: return
    val draftItems = ArrayList<MenuItem>()
    viewModel?.getBucketItems()?.let { draftItems.addAll(it) }
    viewModel?.getSavedItems()?.let { draftItems.addAll(it) }
    draftsRepoRoomImpl.saveDraft(table.id, draftItems)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
              Log.e("TAG", "result is " + result)
              viewModel?.clearAll()
              activity?.onBackPressed()
            }, { error ->
              viewModel?.clearAll()
              activity?.onBackPressed()
            })
  }

  fun selectTab(index: Int, orderId: Int?) {
    // A tab that is already selected would not fire onTabSelected, so it is left alone.
    if (index == (tabLayout?.selectedTabPosition ?: -1)) {
      return
    }
    showFragment(index, orderId)
    tabChangeAllowed = false
    tabLayout?.getTabAt(index)?.select()
  }

  override fun setLastCategoryPosition(position: Int) {
    // This position is handed to the menu tab (tab 0) when it is made again.
    this.lastCategoryPosition = position
  }

  /**
   * Maps the fragment now in the container to an index. Returns -1 when the fragment is not added
   * or the container holds another type.
   */
  private val currentTabIndex: Int
    get() = if (!isAdded) {
      -1
    } else {
      var index = -1
      val fragment = childFragmentManager.findFragmentById(R.id.realtabcontent)
      if (fragment is MenuFragment) {
        index = 0
      } else if (fragment is OrderBucketFragment) {
        index = 1
      } else if (fragment is OrderFragment) {
        index = 2
      }
      index
    }

  override fun setScannedOrder(scannedOrder: ScannedOrder) {
    // The scanned order is prepared with the table's floorServerId. Success opens the bucket tab,
    // while false or an error shows a message only if the fragment is still added.
    viewModel?.prepareScannedOrder(scannedOrder, table?.floorServerId)?.subscribe({ result ->
      if (result) {
        selectTab(1, null)
      } else {
        activity?.let {
          if(isAdded) MessageDialogHelper(it).showMessage(true, "Something went wrong while processing order. Please try again.")
        }
      }
    }, { error ->
      activity?.let {
        if(isAdded) MessageDialogHelper(it).showMessage(true, "Something went wrong while processing order. Please try again.")
      }
    })
  }

  override fun onDestroy() {
    super.onDestroy()
    // Clears the host activity's title when this screen is destroyed.
    if (activity is HomeActivity) {
      (activity as HomeActivity).setTitle("", false)
    }
  }

  private fun observeCustomerMode() {
    // The subscription is held by lifecycleHelper, and errors go to ErrorLogger. The tab-count
    // checks of 2 and 4 stop the two tabs from being added or removed twice.
    lifecycleHelper.add(orderMode.countSubject
            .subscribe({ integer ->
              (activity as? HomeActivity)?.setOfflineState(integer != null && integer == 1)
              // Only a value of 1 sets the offline state and removes the history and final order
              // tabs. Null or any other value adds them back if they were removed.
              if ((integer == null || integer != 1) && tabLayout?.tabCount == 2) {
                historyTab = tabLayout?.newTab()!!.setText(getString(R.string.tab_history).uppercase())
                tabLayout?.addTab(historyTab!!)

                finalOrderTab = tabLayout?.newTab()!!.setText(getString(R.string.tab_final_order).uppercase())
                tabLayout?.addTab(finalOrderTab!!)
              } else if (integer == 1 && tabLayout?.tabCount == 4) {
                historyTab?.let { tabLayout?.removeTab(it) }
                tabLayout?.removeTab(finalOrderTab)

              }
            }, ErrorLogger))
  }


  /**
   * Empties viewCache if it exists. onDestroyView calls this after clearing the manager.
   */
  fun clearCachedViews() {
    viewCache?.clear()
  }

}
