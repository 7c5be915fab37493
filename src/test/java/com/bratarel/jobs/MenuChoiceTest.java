/*
 * Opens table T1 for two persons through the UI before each test, then adds items from that
 * table's menu. The item-customisation tests check the cart through the app navigator's
 * observeAllItems. The cart and price-row tests build MenuCartImpl and MenuItemViewModel directly
 * and need no screen. The helper cart() takes the first emission of the navigator's item list.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bratarel.MCookApp;
import com.bratarel.R;
import com.bratarel.menu.model.MenuItem;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.DScreens;
import com.bratarel.testing.Login;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.MenuCartImpl;
import unnamed.MenuItemViewModel;

/** The menu of a table's order screen, the item's customisation screen and the bucket. */
@RunWith(RobolectricTestRunner.class)
public class MenuChoiceTest {

    /**
     * home is set in openTable and shared by the UI tests and by row().
     */
    private Activity home;

    @Before
    public void openTable() {
        BackendStandIn.restart();
        home = Login.asManager();
        BScreens.openTablesHome(home);
        BScreens.openFreeTable(home, "T1", 2, "Ravi Kumar", "1111");
    }

    private static List<MenuItem> cart() {
        return MCookApp.getInstance().getNavigator().observeAllItems().blockingFirst();
    }

    @Test
    public void itemCustomisedWithSizeToppingNotesAndUrgentGoesToTheBucketAtItsFinalPrice() {
        DScreens.addFromMenu(home, "Beverages", "Cold Coffee");
        // Tapping the row's root opens the item's customisation screen; answerForResult runs the
        // lambda on that screen, which returns its result when Save is tapped.
        DScreens.besideText(home, "Cold Coffee", R.id.rlRoot).performClick();
        DScreens.answerForResult(home, screen -> {
            DScreens.tapRow(screen, "Large");
            DScreens.tapRow(screen, "Extra Shot");
            screen.findViewById(R.id.rlIsUrgent).performClick();
            ((EditText) screen.findViewById(R.id.etNotes)).setText("less sugar");
            screen.findViewById(R.id.btnSave).performClick();
        });

        MenuItem coffee = cart().get(0);
        assertEquals(190.0, coffee.getFinal_price(), 0.001); // Large 160 + Extra Shot 30
        // The Large size replaces the default size that LocalDataTest reads back (1003, Regular).
        assertEquals(Integer.valueOf(1004), coffee.getItem_size());
        // The topping ids are kept as one text; with a single topping, it holds just that id.
        assertEquals("1005", coffee.getTopping_ids());
        // isUrgent returns an int flag rather than a boolean.
        assertEquals(1, coffee.isUrgent());

        // Tab 1 is the bucket, which lists what is in the cart.
        DScreens.orderTab(home, 1);
        List<String> bucket = AppHost.texts(home);
        assertTrue(bucket.toString(), bucket.contains("Cold Coffee (1)"));
        // The bucket row shows the size price, 160, not the final 190; the topping appears as its
        // own text.
        assertTrue(bucket.toString(), bucket.contains("160/-"));
        assertTrue(bucket.toString(), bucket.contains("Extra Shot"));
        assertTrue(bucket.toString(), bucket.contains("Large"));
        assertTrue(bucket.toString(), bucket.contains("less sugar"));
    }

    @Test
    public void searchSuggestionAddsTheItemAndOpensItsCategory() {
        SearchView search = home.findViewById(R.id.svMenu);
        // Passing false to setQuery only types the query without submitting it, so suggestions are
        // offered.
        search.setQuery("Naan", false);
        AppHost.waitFor(() -> search.getSuggestionsAdapter() != null, 10);
        // The first suggestion's row is built straight from the adapter with a throwaway parent,
        // then clicked.
        View row = search.getSuggestionsAdapter().getView(0, null, new FrameLayout(home));
        row.performClick();
        // Runs main-looper tasks due within the next 600 ms, so work posted with a delay after the
        // click takes place.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        AppHost.waitFor(() -> BScreens.findText(home.getWindow().getDecorView(), "Butter Naan") != null, 10);

        // One suggestion click adds exactly one cart entry.
        assertEquals(1, cart().size());
        assertEquals("Butter Naan", cart().get(0).getTitle());
        assertTrue(AppHost.texts(home).contains("Tandoori Roti")); // the Breads category is shown
    }

    @Test
    public void customParcelIsPricedByTheTypedNumberOfPieces() {
        DScreens.addFromMenu(home, "Desserts", "Gulab Jamun");
        DScreens.besideText(home, "Gulab Jamun", R.id.rlRoot).performClick();
        DScreens.answerForResult(home, screen -> {
            // Picking the loose option shows the parcel value field, where the number of pieces is
            // typed.
            DScreens.tapRow(screen, "Loose (per piece)");
            ((EditText) screen.findViewById(R.id.etParcelValue)).setText("3");
            screen.findViewById(R.id.btnSave).performClick();
        });

        MenuItem jamun = cart().get(0);
        assertTrue(jamun.getCustom_is_parcel());
        // The chosen parcel option's id is kept on the item.
        assertEquals(Integer.valueOf(1007), jamun.getParcelId());
        assertEquals(135.0, jamun.getFinal_price(), 0.001); // 3 pieces at 45
    }

    @Test
    public void cartCountsQuantitiesAndKeepsOneEntryPerItemOfATable() {
        // A fresh MenuCartImpl holds no items, so the counts below come only from these adds.
        MenuCartImpl cart = new MenuCartImpl();
        MenuItem naan = new MenuItem();
        naan.setId(301);
        naan.setItem_quantity(2);
        MenuItem chai = new MenuItem();
        chai.setId(401);
        chai.setItem_quantity(1);
        cart.addToTable(1, naan);
        cart.addToTable(1, chai);
        MenuItem moreNaan = new MenuItem();
        moreNaan.setId(301);
        moreNaan.setItem_quantity(3);
        // A second item with id 301 on the same table does not make a third entry.
        cart.addToTable(1, moreNaan);

        assertEquals(2, cart.observeAllItems().getValue().size());
        assertEquals(Integer.valueOf(4), cart.observeQuantity().blockingFirst());

        cart.addItems(java.util.Collections.singletonList(chai));
        cart.removeFromTable(1, chai);
        // Adding chai through addItems and then removing it from table 1 leaves the quantity at 4.
        assertEquals(Integer.valueOf(4), cart.observeQuantity().blockingFirst());

        // an item is looked up within its own table
        MenuItem otherTablesNaan = new MenuItem();
        otherTablesNaan.setId(301);
        cart.addToTable(2, otherTablesNaan);
        // findItem looks in table 2 only and returns the very instance added there, not table 1's
        // item with the same id.
        assertSame(otherTablesNaan, cart.findItem(2, naan).blockingFirst());
    }

    @Test
    public void rowPriceFollowsSizeAndParcel() {
        // Category "1" prices by size: item_size 2 picks the medium price, so the row reads
        // 150.5/-.
        MenuItem sized = new MenuItem();
        sized.setCategory("1");
        sized.setSmall_price(100.0);
        sized.setMedium_price(150.5);
        sized.setItem_size(2);
        assertEquals("150.5/-", row(sized, false).getPriceText().get());

        MenuItem parcel = new MenuItem();
        // Category "0" uses the plain price, or the parcel price when the second argument of row
        // is true; whole values print without ".0", as in 90/-.
        parcel.setCategory("0");
        parcel.setPrice(90.0);
        parcel.setParcelPrice(135.0);
        assertEquals("90/-", row(parcel, false).getPriceText().get());
        assertEquals("135/-", row(parcel, true).getPriceText().get());
    }

    private MenuItemViewModel row(MenuItem item, boolean bucket) {
        // Each row gets its own empty cart and a DialogHelper on the open activity.
        return new MenuItemViewModel(item, bucket, 0, new MenuCartImpl(), new unnamed.DialogHelper(home));
    }
}
