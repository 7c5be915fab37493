/*
 * Maps Android data-binding layout resources to the binding classes that wrap their inflated
 * views. getDataBinder turns a layout resource id into a local code of 1 to 29 through layoutIds.
 * It then checks the root view's tag against that layout's "layout/<name>_0" string and builds the
 * matching binding. getLayoutId goes the other way, from a tag to a resource id through
 * InnerLayoutIdLookup, and convertBrIdToString turns binding variable ids into names. All tables
 * are filled once in static initializers and only read afterwards, and collectDependencies adds
 * one further mapper from the base adapters library.
 */
package com.bratarel;

import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivitySessionPickerBinding;
import unnamed.AssignDialogBindingImpl;
import unnamed.CategoryItemBindingImpl;
import unnamed.CartItemBinding;
import unnamed.CreateOrderBinding;
import unnamed.CustomizationItemBinding;
import unnamed.DashboardBinding;
import unnamed.DashboardBindingImpl;
import unnamed.DashboardTabBinding;
import unnamed.BucketBinding;
import unnamed.BucketFragmentBinding;
import unnamed.DiafragFeedbackTakeawayBinding;
import unnamed.ErrorLayoutBinding;
import unnamed.ExpandableOrderItemBinding;
import unnamed.FormBindingImpl;
import unnamed.HistoryBinding;
import unnamed.ImageTextRowBindingImpl;
import unnamed.MenuBinding;
import unnamed.OrderHistoryItemBinding;
import unnamed.OrderPaymentBinding;
import unnamed.PlacedOrderItemBindingImpl;
import unnamed.PosTypeBindingImpl;
import unnamed.PrintErrorBinding;
import unnamed.RadioOptionBindingImpl;
import unnamed.ReasonDialogBindingImpl;
import unnamed.RevenueBindingImpl;
import unnamed.SignUpBindingImpl;
import unnamed.TabHolderBinding;
import unnamed.TabLayoutBindingImpl;
import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * "not a layout of this mapper". Each value must stay unique and have its own case in
   * getDataBinder's switch.
   */
  static final int LAYOUT_ACTIVITYSESSIONPICKER = 1;

  static final int LAYOUT_BLACKHEADER = 2;

  static final int LAYOUT_CATEGORYRECYCLERITEM = 3;

  static final int LAYOUT_DASHBOARDCARDLAYOUT = 4;

  static final int LAYOUT_DIAFRAGFEEDBACK = 5;

  static final int LAYOUT_DIAFRAGFEEDBACKTAKEAWAY = 6;

  static final int LAYOUT_DIAFRAGORDERINGFAILED = 7;

  static final int LAYOUT_DIAFRAGPAYMENT = 8;

  static final int LAYOUT_DIALOGREASONS = 9;

  static final int LAYOUT_ERRORLAYOUT = 10;

  static final int LAYOUT_FRAGMENTDASHBOARD = 11;

  static final int LAYOUT_FRAGMENTDASHBOARDTAB = 12;

  static final int LAYOUT_FRAGMENTDASHBOARDWV = 13;

  static final int LAYOUT_FRAGMENTFINISH = 14;

  static final int LAYOUT_FRAGMENTHISTORY = 15;

  static final int LAYOUT_FRAGMENTMENU = 16;

  static final int LAYOUT_FRAGMENTMYORDERS = 17;

  static final int LAYOUT_FRAGMENTORDER = 18;

  static final int LAYOUT_FRAGMENTORDERHOLDER = 19;

  static final int LAYOUT_FRAGMENTTAKEAWAYLISTING = 20;

  static final int LAYOUT_LISTITEMHISTORYSUBITEM = 21;

  static final int LAYOUT_LISTITEMORDERHISTORY = 22;

  static final int LAYOUT_LISTITEMREASON = 23;

  static final int LAYOUT_MENURECYCLERITEM = 24;

  static final int LAYOUT_PLACEDORDERSRECYCLERITEM = 25;

  static final int LAYOUT_TABLAYOUT = 26;

  static final int LAYOUT_TAKEAWAYLISTITEM = 27;

  static final int LAYOUT_VIEWCUSTOMERFEEDBACK = 28;

  static final int LAYOUT_VIEWPOSTYPE = 29;

  /**
   * Keyed by R.layout resource id, valued by the LAYOUT_ codes; capacity 29 equals the number of
   * entries. Adding a layout needs a constant, a put here, a switch case and a tag entry in
   * InnerLayoutIdLookup, or the tables disagree.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(29);

  static {
    // Runs once when the class loads, before any lookup can happen. After this block the table is
    // only read.
    layoutIds.put(R.layout.activity_session_picker, LAYOUT_ACTIVITYSESSIONPICKER);
    layoutIds.put(R.layout.black_header, LAYOUT_BLACKHEADER);
    layoutIds.put(R.layout.category_recycler_item, LAYOUT_CATEGORYRECYCLERITEM);
    layoutIds.put(R.layout.dashboard_card_layout, LAYOUT_DASHBOARDCARDLAYOUT);
    layoutIds.put(R.layout.diafrag_feedback, LAYOUT_DIAFRAGFEEDBACK);
    layoutIds.put(R.layout.diafrag_feedback_takeaway, LAYOUT_DIAFRAGFEEDBACKTAKEAWAY);
    layoutIds.put(R.layout.diafrag_ordering_failed, LAYOUT_DIAFRAGORDERINGFAILED);
    layoutIds.put(R.layout.diafrag_payment, LAYOUT_DIAFRAGPAYMENT);
    layoutIds.put(R.layout.dialog_reasons, LAYOUT_DIALOGREASONS);
    layoutIds.put(R.layout.error_layout, LAYOUT_ERRORLAYOUT);
    layoutIds.put(R.layout.fragment_dashboard, LAYOUT_FRAGMENTDASHBOARD);
    layoutIds.put(R.layout.fragment_dashboard_tab, LAYOUT_FRAGMENTDASHBOARDTAB);
    layoutIds.put(R.layout.fragment_dashboard_wv, LAYOUT_FRAGMENTDASHBOARDWV);
    layoutIds.put(R.layout.fragment_finish, LAYOUT_FRAGMENTFINISH);
    layoutIds.put(R.layout.fragment_history, LAYOUT_FRAGMENTHISTORY);
    layoutIds.put(R.layout.fragment_menu, LAYOUT_FRAGMENTMENU);
    layoutIds.put(R.layout.fragment_my_orders, LAYOUT_FRAGMENTMYORDERS);
    layoutIds.put(R.layout.fragment_order, LAYOUT_FRAGMENTORDER);
    layoutIds.put(R.layout.fragment_order_holder, LAYOUT_FRAGMENTORDERHOLDER);
    layoutIds.put(R.layout.fragment_takeaway_listing, LAYOUT_FRAGMENTTAKEAWAYLISTING);
    layoutIds.put(R.layout.list_item_history_sub_item, LAYOUT_LISTITEMHISTORYSUBITEM);
    layoutIds.put(R.layout.list_item_order_history, LAYOUT_LISTITEMORDERHISTORY);
    layoutIds.put(R.layout.list_item_reason, LAYOUT_LISTITEMREASON);
    layoutIds.put(R.layout.menu_recycler_item, LAYOUT_MENURECYCLERITEM);
    layoutIds.put(R.layout.placed_orders_recycler_item, LAYOUT_PLACEDORDERSRECYCLERITEM);
    layoutIds.put(R.layout.tab_layout, LAYOUT_TABLAYOUT);
    layoutIds.put(R.layout.takeaway_list_item, LAYOUT_TAKEAWAYLISTITEM);
    layoutIds.put(R.layout.view_customer_feedback, LAYOUT_VIEWCUSTOMERFEEDBACK);
    layoutIds.put(R.layout.view_pos_type, LAYOUT_VIEWPOSTYPE);
  }

  /**
   * For a layout id not in layoutIds the method returns null. For a known id the root view must
   * carry the tag written for that layout. Example: R.layout.fragment_order gives code 18, and a
   * tag equal to "layout/fragment_order_0" yields a BucketFragmentBinding, while any other tag
   * throws IllegalArgumentException naming the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An absent key gives 0, which the next check treats as a layout this mapper does not handle.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be ours, so views of other layouts never
      // reach the null-tag exception.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, and layoutIds only yields codes that have a
      // case. So the switch never falls through to the final return for a known layout.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSESSIONPICKER: {
          // equals is called on the literal, so a tag that is not a String, or a different string,
          // simply fails the match and leads to the exception below.
          if ("layout/activity_session_picker_0".equals(tag)) {
            return new ActivitySessionPickerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_session_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_BLACKHEADER: {
          if ("layout/black_header_0".equals(tag)) {
            // Binding class names here need not echo the layout name; black_header builds
            // AssignDialogBindingImpl, and that pairing is what callers receive.
            return new AssignDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for black_header is invalid. Received: " + tag);
        }
        case  LAYOUT_CATEGORYRECYCLERITEM: {
          if ("layout/category_recycler_item_0".equals(tag)) {
            return new CategoryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for category_recycler_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DASHBOARDCARDLAYOUT: {
          if ("layout/dashboard_card_layout_0".equals(tag)) {
            // Likewise dashboard_card_layout builds RevenueBindingImpl; each case pairs one tag
            // literal with one constructor, and the pairing is fixed only here.
            return new RevenueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dashboard_card_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIAFRAGFEEDBACK: {
          if ("layout/diafrag_feedback_0".equals(tag)) {
            return new SignUpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for diafrag_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_DIAFRAGFEEDBACKTAKEAWAY: {
          if ("layout/diafrag_feedback_takeaway_0".equals(tag)) {
            return new DiafragFeedbackTakeawayBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for diafrag_feedback_takeaway is invalid. Received: " + tag);
        }
        case  LAYOUT_DIAFRAGORDERINGFAILED: {
          if ("layout/diafrag_ordering_failed_0".equals(tag)) {
            return new PrintErrorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for diafrag_ordering_failed is invalid. Received: " + tag);
        }
        case  LAYOUT_DIAFRAGPAYMENT: {
          if ("layout/diafrag_payment_0".equals(tag)) {
            return new PlacedOrderItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for diafrag_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREASONS: {
          if ("layout/dialog_reasons_0".equals(tag)) {
            return new ReasonDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_reasons is invalid. Received: " + tag);
        }
        case  LAYOUT_ERRORLAYOUT: {
          if ("layout/error_layout_0".equals(tag)) {
            return new ErrorLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for error_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDASHBOARD: {
          if ("layout/fragment_dashboard_0".equals(tag)) {
            return new DashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDASHBOARDTAB: {
          if ("layout/fragment_dashboard_tab_0".equals(tag)) {
            return new DashboardTabBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dashboard_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDASHBOARDWV: {
          if ("layout/fragment_dashboard_wv_0".equals(tag)) {
            return new DashboardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dashboard_wv is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFINISH: {
          if ("layout/fragment_finish_0".equals(tag)) {
            return new OrderPaymentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_finish is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHISTORY: {
          if ("layout/fragment_history_0".equals(tag)) {
            return new HistoryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENU: {
          if ("layout/fragment_menu_0".equals(tag)) {
            return new MenuBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYORDERS: {
          if ("layout/fragment_my_orders_0".equals(tag)) {
            return new BucketBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_orders is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTORDER: {
          if ("layout/fragment_order_0".equals(tag)) {
            return new BucketFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_order is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTORDERHOLDER: {
          if ("layout/fragment_order_holder_0".equals(tag)) {
            return new TabHolderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_order_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTAKEAWAYLISTING: {
          if ("layout/fragment_takeaway_listing_0".equals(tag)) {
            return new CreateOrderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_takeaway_listing is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMHISTORYSUBITEM: {
          if ("layout/list_item_history_sub_item_0".equals(tag)) {
            return new ExpandableOrderItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_history_sub_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMORDERHISTORY: {
          if ("layout/list_item_order_history_0".equals(tag)) {
            return new OrderHistoryItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_order_history is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMREASON: {
          if ("layout/list_item_reason_0".equals(tag)) {
            return new RadioOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_reason is invalid. Received: " + tag);
        }
        case  LAYOUT_MENURECYCLERITEM: {
          if ("layout/menu_recycler_item_0".equals(tag)) {
            return new CartItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for menu_recycler_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PLACEDORDERSRECYCLERITEM: {
          if ("layout/placed_orders_recycler_item_0".equals(tag)) {
            return new CustomizationItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for placed_orders_recycler_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TABLAYOUT: {
          if ("layout/tab_layout_0".equals(tag)) {
            return new TabLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tab_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TAKEAWAYLISTITEM: {
          if ("layout/takeaway_list_item_0".equals(tag)) {
            return new ImageTextRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for takeaway_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCUSTOMERFEEDBACK: {
          if ("layout/view_customer_feedback_0".equals(tag)) {
            return new FormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_customer_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPOSTYPE: {
          if ("layout/view_pos_type_0".equals(tag)) {
            return new PosTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_pos_type is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from layoutIds; null tells the caller this mapper has no
    // binding for that layout.
    return null;
  }

  /**
   * Variant for layouts inflated with several root views. A null or empty array gives null at
   * once. For a layout known here, the first view must carry a tag or a RuntimeException is
   * thrown, and in every case the method then returns null, since none of the 29 layouts has a
   * case here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;

    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Returns the layout resource id for a root tag such as "layout/fragment_order_0", or 0 for a
   * tag of no layout here.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0 before the lookup, because no null key is stored in the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A tag missing from the map gives null, which becomes 0 here instead of being unboxed into a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a binding variable id used by the binding classes, or null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id that was never put, such as 18, 21 or 23.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Holder class: its table is built on the first call of convertBrIdToString, not when the outer
   * class loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 24 is only a starting size; 21 ids are put below (0, fifteen "viewModel" ids and
     * five others).
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(24);

    static {
      // The binding classes use these ids as literals; "viewModel" has one per layout.
      sKeys.put(0, "_all");
      for (int id : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 19, 20}) {
        sKeys.put(id, "viewModel");
      }
      // Several ids share a name, but each id maps to exactly one name. Ids that appear nowhere in
      // this block have no name and resolve to null.
      sKeys.put(9, "item");
      sKeys.put(15, "model");
      sKeys.put(16, "presenter");
      sKeys.put(17, "category");
      sKeys.put(22, "dateRange");
    }
  }

  /**
   * Reverse of layoutIds, keyed by root tag; like InnerBrLookup it is loaded on first use, here
   * the first getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds 29 entries, one per LAYOUT_ code. The keys must match the literals tested in
     * getDataBinder character for character, because both sides compare whole strings.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(29);

    static {
      // One "layout/<name>_0" root tag for each entry of layoutIds.
      sKeys.put("layout/activity_session_picker_0", R.layout.activity_session_picker);
      sKeys.put("layout/black_header_0", R.layout.black_header);
      sKeys.put("layout/category_recycler_item_0", R.layout.category_recycler_item);
      sKeys.put("layout/dashboard_card_layout_0", R.layout.dashboard_card_layout);
      sKeys.put("layout/diafrag_feedback_0", R.layout.diafrag_feedback);
      sKeys.put("layout/diafrag_feedback_takeaway_0", R.layout.diafrag_feedback_takeaway);
      sKeys.put("layout/diafrag_ordering_failed_0", R.layout.diafrag_ordering_failed);
      sKeys.put("layout/diafrag_payment_0", R.layout.diafrag_payment);
      sKeys.put("layout/dialog_reasons_0", R.layout.dialog_reasons);
      sKeys.put("layout/error_layout_0", R.layout.error_layout);
      sKeys.put("layout/fragment_dashboard_0", R.layout.fragment_dashboard);
      sKeys.put("layout/fragment_dashboard_tab_0", R.layout.fragment_dashboard_tab);
      sKeys.put("layout/fragment_dashboard_wv_0", R.layout.fragment_dashboard_wv);
      sKeys.put("layout/fragment_finish_0", R.layout.fragment_finish);
      sKeys.put("layout/fragment_history_0", R.layout.fragment_history);
      sKeys.put("layout/fragment_menu_0", R.layout.fragment_menu);
      sKeys.put("layout/fragment_my_orders_0", R.layout.fragment_my_orders);
      sKeys.put("layout/fragment_order_0", R.layout.fragment_order);
      sKeys.put("layout/fragment_order_holder_0", R.layout.fragment_order_holder);
      sKeys.put("layout/fragment_takeaway_listing_0", R.layout.fragment_takeaway_listing);
      sKeys.put("layout/list_item_history_sub_item_0", R.layout.list_item_history_sub_item);
      sKeys.put("layout/list_item_order_history_0", R.layout.list_item_order_history);
      sKeys.put("layout/list_item_reason_0", R.layout.list_item_reason);
      sKeys.put("layout/menu_recycler_item_0", R.layout.menu_recycler_item);
      sKeys.put("layout/placed_orders_recycler_item_0", R.layout.placed_orders_recycler_item);
      sKeys.put("layout/tab_layout_0", R.layout.tab_layout);
      sKeys.put("layout/takeaway_list_item_0", R.layout.takeaway_list_item);
      sKeys.put("layout/view_customer_feedback_0", R.layout.view_customer_feedback);
      sKeys.put("layout/view_pos_type_0", R.layout.view_pos_type);
    }
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on each call, so a caller may change it without touching this mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Written fully qualified because it shares the simple name DataBinderMapperImpl with this
    // class.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
