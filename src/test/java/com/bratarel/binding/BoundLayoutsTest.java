/*
 * Inflates three order-screen row layouts through data binding under Robolectric, sets a
 * hand-built view model on each and checks the texts and visibilities the bindings produce. Each
 * test builds its model object, binds it, forces the pending bindings and reads the views back.
 * Two of the tests then click a view or change the model and check again.
 */
package com.bratarel.binding;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratarel.R;
import com.bratarel.menu.model.MenuItem;
import com.bratarel.order.model.Kot;
import com.bratarel.order.model.UserRight;
import com.bratarel.order.rest.model.response.Order;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import unnamed.CartItemBaseBinding;
import unnamed.DialogHelper;
import unnamed.HistoryItemBinding;
import unnamed.MenuCartImpl;
import unnamed.MenuItemViewModel;
import unnamed.OrderItemViewModel;
import unnamed.PlacedOrderItemViewModel;
import unnamed.PlacedOrderItemBinding;

/** Order-screen rows inflated through DataBindingUtil with their view model set show its values. */
@RunWith(RobolectricTestRunner.class)
public class BoundLayoutsTest {

    private Context activity;
    private FrameLayout parent;

    @Before
    public void host() {
        // A themed wrapper over the application, so theme attributes in the layouts resolve
        // without starting an activity.
        activity = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        parent = new FrameLayout(activity);
    }

    /**
     * The parent only supplies layout parameters; attachToRoot is false, so the row is not added
     * to it.
     */
    private <T extends ViewDataBinding> T inflate(int layout) {
        return DataBindingUtil.inflate(LayoutInflater.from(activity), layout, parent, false);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void menuRowShowsTitlePriceAndTheQuantityOnceAdded() {
        MenuItem item = new MenuItem();
        item.setId(101);
        item.setTitle("Paneer Tikka");
        item.setDisplay_title(1);
        item.setCategory("0");
        item.setPrice(240.0);
        item.setVeg(1);
        CartItemBaseBinding row = inflate(R.layout.menu_recycler_item);
        MenuItemViewModel model = new MenuItemViewModel(item, false, 0, new MenuCartImpl(), new DialogHelper(activity));
        row.setItem(model);
        // Bindings apply lazily, so they are run now before the views are read.
        row.executePendingBindings();

        assertEquals("Paneer Tikka", row.tvTitle.getText().toString());
        // With a price of 240.0 this row shows 240/-, while the placed-order row below shows
        // 120.0/- for 120.0.
        assertEquals("240/-", row.tvPrice.getText().toString());
        assertEquals(View.VISIBLE, row.tvAdd.getVisibility());
        assertEquals(View.GONE, row.llQuantity.getVisibility());
        assertEquals(View.GONE, row.ivRemove.getVisibility());

        // Adding the item should set the quantity to 1 and swap the add label for the quantity
        // controls.
        row.tvAdd.performClick();
        row.executePendingBindings();
        assertEquals("1", row.tvQuantity.getText().toString());
        assertEquals(View.VISIBLE, row.llQuantity.getVisibility());
        assertEquals(View.GONE, row.tvAdd.getVisibility());
    }

    @Test
    public void placedOrderRowShowsNameQuantityPriceAndRemoveWhenEditable() {
        Order order = new Order();
        order.setItemName("Masala Chai");
        order.setItemQuantity("2");
        order.setFinalPrice(120.0);
        PlacedOrderItemBinding row = inflate(R.layout.placed_orders_recycler_item);
        row.setViewModel(new PlacedOrderItemViewModel(order, 0, true, new DialogHelper(activity)));
        row.executePendingBindings();

        assertEquals("Masala Chai (2)", text(row.getRoot(), R.id.tvPlacedTitle));
        assertEquals("120.0/-", text(row.getRoot(), R.id.tvPlacedPrice));
        assertEquals(View.VISIBLE, row.getRoot().findViewById(R.id.ivPlacedRemove).getVisibility());

        // Rebinding the same row with the editable flag false must hide the remove icon again.
        row.setViewModel(new PlacedOrderItemViewModel(order, 0, false, new DialogHelper(activity)));
        row.executePendingBindings();
        assertEquals(View.GONE, row.getRoot().findViewById(R.id.ivPlacedRemove).getVisibility());
    }

    @Test
    public void kotHistoryRowShowsItsNumberAndSummary() {
        Kot kot = new Kot();
        kot.setKotNo(4);
        kot.setItemCount(3);
        kot.setTakenBy("Ravi Kumar");
        // Created now, in seconds, so the time text in the summary varies between runs.
        kot.setCreatedAt(System.currentTimeMillis() / 1000);
        HistoryItemBinding row = inflate(R.layout.list_item_order_history);
        row.setViewModel(new OrderItemViewModel(kot, 2,
                Collections.singletonList(new UserRight("1", "action_item_delete"))));
        row.executePendingBindings();

        assertEquals("2", text(row.getRoot(), R.id.tvIndex));
        String summary = text(row.getRoot(), R.id.tvMetadata);
        // Only the start and end of the summary are fixed; the middle holds the formatted time.
        assertEquals(summary, true, summary.startsWith("#4 • 3 Items • ") && summary.endsWith(" • Ravi Kumar"));
        // With the delete right in the list, the row's action area is expected to be shown.
        assertEquals(View.VISIBLE, row.rlAction.getVisibility());
    }
}
