/*
 * Lets the user customize one menu item and hands it back to the caller. onCreate reads the item
 * and options from the intent, setupViews wires the flag rows and inputs, and populateData loads
 * toppings, variants, sizes and parcel options from MachineRepository between openDb and closeDb.
 * It then marks what the item already had and binds each list through ToppingAdapter. List clicks
 * and flag rows change the shared lists and menuItem as the user works. saveSelection folds the
 * lists into topping ids, titles, parcel fields, a final price and notes, then returns the item
 * and its position with RESULT_OK.
 */
package com.bratarel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratarel.base.BaseActivity;
import com.bratarel.menu.model.MenuItem;
import com.bratarel.models.MenuTopping;
import com.bratarel.models.ParcelOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import unnamed.MachineRepository;
import unnamed.OrderCache;
import unnamed.Reason;
import unnamed.ReasonDialog;
import unnamed.ReasonType;

/**
 * Holds the item being edited in menuItem. The four lists are held in fields that the click
 * handlers, the adapter and saveSelection all read and change, so a change made in one place shows
 * up in the others.
 */
public class SelectToppings extends BaseActivity implements View.OnClickListener {

    private Context context;
    /**
     * Starts from menuItem.getTakeAway() == 1 and is flipped by the pickup row. Each flip is also
     * written straight onto menuItem.
     */
    private boolean takeAway = false;
    /**
     * Set by a touch on either input, or by a click on a parcel option that has a custom item.
     * Case 1 of the adapter reads it to open the keyboard once for the custom parcel amount, then
     * clears it.
     */
    private boolean parcelInputFocused = false;
    /**
     * True after a touch on the notes field. A touch on the parcel field or a back press clears
     * it. While it is true, adapter redraws neither move focus to the parcel input nor hide the
     * keyboard.
     */
    private boolean notesInputFocused = false;


    /**
     * Copied from the "position" extra, with -1 as the default, and sent back unchanged in the
     * result so the caller can match the returned item.
     */
    private int position = -1;
    MCookApp app;
    private ListView toppingsList, variantsList, sizesList,parcelList;
    private View mainToppingsHolder,toppingsHolder, variantsHolder, sizesHolder, parcelHolder, customHolder;
    private EditText parcelValueInput, notesInput;
    public ArrayList<MenuTopping> toppings, variants;
    private ArrayList<MenuTopping> sizes;
    public ArrayList<ParcelOptions> parcelOptions;
    /**
     * isParcel comes from the item's custom parcel flag, and when true it hides every flag row.
     * isTakeaway comes from the "takeaway" extra and hides only the pickup row.
     */
    private boolean isParcel = false, displayParcel, isTakeaway = false;
    public MenuItem menuItem;
    /**
     * Uses at most two decimals, a dot separator and no grouping, whatever the device locale. For
     * example, 12.5 shows as "12.5", 10.0 as "10" and 3.456 as "3.46".
     */
    private NumberFormat priceFormat = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US));
    private String floorId;
    private View pickupRow;


    /**
     * Holds the reason-dialog subscription so that onDestroy can clear it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_toppings);
        Intent intent = getIntent();
        int parentPosition = intent.getIntExtra("groupPosition", 0);
        int childPosition = intent.getIntExtra("childPosition", 0);
        displayParcel = intent.getBooleanExtra("displayParcel", false);
        isTakeaway = intent.getBooleanExtra("takeaway", false);
        floorId = intent.getStringExtra("floor_id");

        boolean isCustomerMode = intent.getBooleanExtra("customer_mode",false);

        menuItem = getIntent().getParcelableExtra("item");
        isParcel = menuItem.getCustom_is_parcel();
        position = getIntent().getIntExtra("position", -1);

        if (menuItem == null)
            finish();

        // setupViews must run first, because populateData writes into notesInput and
        // parcelValueInput, and the adapters draw into views that setupViews looks up.
        setupViews(isCustomerMode);
        populateData();
    }

    private void populateData() {
        // With no item or id, nothing is loaded and the list fields stay null.
        if (null == menuItem || menuItem.getId() == null) {
            return;
        }

        app = (MCookApp) getApplication();
        // All four queries run while the database is open. It is closed before any binding starts.
        app.getDb().openDb();

        toppings = MachineRepository.MenuToppingsTable.getToppings(menuItem.getId());
        // The list shown as variants comes from getDefaultToppings.
        variants = MachineRepository.MenuToppingsTable.getDefaultToppings(menuItem.getId());
        sizes = MachineRepository.MenuToppingsTable.getToppingsWithPrice(menuItem.getId(),floorId);
        // If no priced sizes exist for this item and floor, sizes are built from the item and its
        // category through OrderCache.
        if (sizes.isEmpty()){

            sizes = OrderCache.buildToppings(menuItem.getCategory(),menuItem);
        }
        parcelOptions = MachineRepository.MenuToppingsTable.getParcelOptions(menuItem.getId());
        app.getDb().closeDb();

        // Both lists are checked against the same stored comma-separated id string, so an id can
        // mark an entry in either list.
        markAddedToppings(toppings);
        markAddedToppings(variants);

        // Runs before bindParcelOptions so the first draw already shows the saved parcel choice
        // and custom amount.
        markSelectedParcel(parcelOptions);

        bindToppings();
        bindVariants();
        bindSizes();

        // Notes are restored only when the saved comment is not blank after trimming.
        if (!TextUtils.isEmpty(menuItem.getComments().trim())) {
            notesInput.setText(menuItem.getComments());
        }

        bindParcelOptions();

    }

    private void setupViews(boolean isCustomerMode) {
        mainToppingsHolder = findViewById(R.id.llMainToppings);
        toppingsHolder = findViewById(R.id.llToppingsHolder);
        toppingsList = (ListView) findViewById(R.id.llToppings);
        variantsHolder = findViewById(R.id.llVariantHolder);
        variantsList = (ListView) findViewById(R.id.llVariants);
        sizesHolder = findViewById(R.id.llSizeHolder);

         pickupRow = findViewById(R.id.rlIsPickup);
        View complementaryRow = findViewById(R.id.rlIsComplementary);
        View urgentRow = findViewById(R.id.rlIsUrgent);
        View onHoldRow = findViewById(R.id.rlOnHold);

        sizesList = (ListView) findViewById(R.id.llSize);
        parcelHolder = findViewById(R.id.llParcelHolder);
        parcelList = (ListView) findViewById(R.id.llParcel);
        customHolder = findViewById(R.id.rlCustom);
        parcelValueInput = (EditText) findViewById(R.id.etParcelValue);
        // Returns true, which consumes the touch, so this listener handles focus and the keyboard
        // itself. It also moves focus away from the notes field.
        parcelValueInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                parcelValueInput.requestFocus();
                notesInput.clearFocus();
                parcelInputFocused = true;
                notesInputFocused = false;
                AppUtils.showKeyboard(context,parcelValueInput);
                return true;
            }
        });
        notesInput = (EditText) findViewById(R.id.etNotes);
        // Returns false, so the field's normal touch handling still runs after focus is set.
        // parcelInputFocused is set here as well, but notesInputFocused keeps the adapter from
        // acting on it.
        notesInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                parcelValueInput.clearFocus();
                notesInput.requestFocus();
                parcelInputFocused = true;
                notesInputFocused = true;
                AppUtils.showKeyboard(context,notesInput);
                return false;
            }
        });
        TextView assignText = (TextView) findViewById(R.id.tvAssign);
        TextView titleText = (TextView) findViewById(R.id.tvTitle);

        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Closing with ivClose finishes without setting a result. Only this button path returns
        // the edited item.
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelection();
            }
        });
        AppCompatImageView parcelIcon = (AppCompatImageView) findViewById(R.id.ivParcel);
        AppCompatImageView complementaryIcon = (AppCompatImageView) findViewById(R.id.ivComplementary);
        AppCompatImageView urgentIcon = (AppCompatImageView) findViewById(R.id.ivUrgent);
        AppCompatImageView onHoldIcon = (AppCompatImageView) findViewById(R.id.ivOnHold);

        // Flag rows use green for on and gray_text for off. Each row reads its start state from
        // menuItem and writes every toggle straight back onto it.
        takeAway = menuItem.getTakeAway() == 1;

        if (takeAway)
            parcelIcon.setColorFilter(ContextCompat.getColor(context, R.color.green));
        else
            parcelIcon.setColorFilter(ContextCompat.getColor(context, R.color.gray_text));

        pickupRow.setOnClickListener(v-> {
            takeAway = !takeAway;
            if (takeAway) {
                parcelIcon.setColorFilter(ContextCompat.getColor(context, R.color.green));
                menuItem.setTakeAway(1);
            } else {
                parcelIcon.setColorFilter(ContextCompat.getColor(context, R.color.gray_text));
                menuItem.setTakeAway(0);
            }
        });

        if (menuItem.isComplementary() == 1)
            complementaryIcon.setColorFilter(ContextCompat.getColor(context, R.color.green));
        else
            complementaryIcon.setColorFilter(ContextCompat.getColor(context, R.color.gray_text));

        // Turning complimentary off takes effect at once. Turning it on waits for a reason to be
        // picked in the dialog.
        complementaryRow.setOnClickListener(v -> {
            if (menuItem.isComplementary() == 1) {
                complementaryIcon.setColorFilter(ContextCompat.getColor(context, R.color.gray_text));
                menuItem.setComplementary(0);
            }else {
                // a reason has to be picked before the item is marked complimentary
                ReasonDialog reasonDialog = new ReasonDialog(context, ReasonType.COMPLIMENTARY);
                // Registered in disposables, the same container onDestroy calls clear() on. Errors and
                // completion are ignored, so closing the dialog without a pick leaves the item not
                // complimentary.
                disposables.add(reasonDialog.showForResult().subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        onReasonSelected((Reason) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //do nothing
                    }

                    @Override
                    public void onComplete() {
                        //do nothing

                    }
                    // Reached only from onNext above, with the emitted object cast to Reason.
                    public void onReasonSelected(Reason reason){
                        complementaryIcon.setColorFilter(ContextCompat.getColor(context,R.color.green));
                        menuItem.setComplementary(1);
                        // The chosen reason's id is stored with the flag, so a complimentary item
                        // set here always carries a reason id.
                        menuItem.setComplementaryReasonId(reason.getId());
                    }
                }));

            }
        });

        if (menuItem.isUrgent() == 1)
            urgentIcon.setColorFilter(ContextCompat.getColor(context, R.color.green));
        else
            urgentIcon.setColorFilter(ContextCompat.getColor(context, R.color.gray_text));
        urgentRow.setOnClickListener(v -> {
            if (menuItem.isUrgent() == 1) {
                urgentIcon.setColorFilter(ContextCompat.getColor(context, R.color.gray_text));
                menuItem.setUrgent(0);
            } else {
                urgentIcon.setColorFilter(ContextCompat.getColor(context, R.color.green));
                menuItem.setUrgent(1);
            }
        });

        if (menuItem.isOnHold() == 1)
            onHoldIcon.setColorFilter(ContextCompat.getColor(context, R.color.green));
        else
            onHoldIcon.setColorFilter(ContextCompat.getColor(context, R.color.gray_text));

        onHoldRow.setOnClickListener(v -> {
            if (menuItem.isOnHold() == 1) {
                onHoldIcon.setColorFilter(ContextCompat.getColor(context, R.color.gray_text));
                menuItem.setOnHold(0);
            } else {
                onHoldIcon.setColorFilter(ContextCompat.getColor(context, R.color.green));
                menuItem.setOnHold(1);
            }
        });

        // Making pickupRow focusable and giving it focus keeps both EditTexts from taking focus,
        // and the keyboard, when the screen opens. onBackPressed returns focus here too.
        pickupRow.setFocusable(true);
        pickupRow.setFocusableInTouchMode(true);
        pickupRow.requestFocus();

        assignText.setText(getResources().getString(R.string.customize_item));
        // Falls back to the plain title when the localized title is null or empty.
        if (menuItem.getTitleLocale() != null && !menuItem.getTitleLocale().isEmpty()) {
            titleText.setText(menuItem.getTitleLocale());
        } else {
            titleText.setText(menuItem.getTitle());
        }
        if (isTakeaway) {
            pickupRow.setVisibility(View.GONE);
        } else {
            pickupRow.setVisibility(View.VISIBLE);
        }

        // Runs after the takeaway check, so for a parcel item all four rows end up hidden,
        // whatever value isTakeaway has.
        if (isParcel){
            complementaryRow.setVisibility(View.GONE);
            urgentRow.setVisibility(View.GONE);
            onHoldRow.setVisibility(View.GONE);
            pickupRow.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // clear() disposes the reason-dialog subscription, so a reason picked after destroy no
        // longer reaches the views or menuItem. The container stays usable.
        disposables.clear();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void bindToppings() {
        // An empty list hides its whole section and installs no adapter or click listener.
        if (toppings.size() <= 0) {
            toppingsHolder.setVisibility(View.GONE);
            return;
        }
        toppingsHolder.setVisibility(View.VISIBLE);
        ToppingAdapter adapter = new ToppingAdapter(0, toppings);
        toppingsList.setAdapter(adapter);
        toppingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                // A click flips is_added between 1 and 0. Several toppings can be on at the same
                // time.
                MenuTopping topping = toppings.get(position);
                boolean isAdded = topping.getIs_added() == 1 ? true : false;
                if (!isAdded) {
                    topping.setIs_added(1);
                } else {
                    topping.setIs_added(0);
                }
                toppings.set(position, topping);
                ((ToppingAdapter) toppingsList.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    private void bindVariants() {
        if (variants.size() <= 0) {
            variantsHolder.setVisibility(View.GONE);
            return;
        }
        variantsHolder.setVisibility(View.VISIBLE);
        ToppingAdapter adapter = new ToppingAdapter(4, variants);
        variantsList.setAdapter(adapter);
        variantsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                // Works like the toppings list: each click flips one variant, and any number can
                // be on.
                MenuTopping topping = variants.get(position);
                boolean isAdded = topping.getIs_added() == 1 ? true : false;
                if (!isAdded) {
                    topping.setIs_added(1);
                } else {
                    topping.setIs_added(0);
                }
                variants.set(position, topping);
                ((ToppingAdapter) variantsList.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    private void bindSizes() {
        if (sizes.size() <= 0) {
            sizesHolder.setVisibility(View.GONE);
            return;
        }
        sizesHolder.setVisibility(View.VISIBLE);
        // Preselection only sets is_added. A saved nonzero size id marks the size with that id;
        // otherwise every size flagged as default is marked.
        Integer savedItemSize = menuItem.getItem_size();

        for (MenuTopping topping : sizes) {
            if (savedItemSize != null && savedItemSize != 0) {
                if (topping.getId().equals(savedItemSize)) {
                    topping.setIs_added(1);
                }
            } else {
                if (topping.getIs_default() == 1) {
                    topping.setIs_added(1);
                }
            }
        }
        ToppingAdapter adapter = new ToppingAdapter(2, sizes);
        sizesList.setAdapter(adapter);
        sizesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                // Works as a single choice. For example, with sizes [S, M, L], a click on index 1
                // marks M and clears S and L. The click also writes the size id, its name (the
                // abbreviation, or the title when that is empty) and its unit price onto menuItem
                // at once.
                for (int i = 0; i < sizes.size(); i++) {
                    MenuTopping topping = sizes.get(i);
                    if (i == position) {
                        menuItem.setItem_size(topping.getId());
                        topping.setIs_added(1);
                        String sizeName = !TextUtils.isEmpty(topping.getKatAbbreviation())?
                                topping.getKatAbbreviation():topping.getTitle();
                        menuItem.setSizeName(sizeName);
                        menuItem.setItemUnitPrice(topping.getPrice());
                    } else {
                        topping.setIs_added(0);
                    }
                }
                ((ToppingAdapter) sizesList.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    private void bindParcelOptions() {
        if (parcelOptions.size() <= 0) {
            parcelHolder.setVisibility(View.GONE);
            return;
        }
        parcelHolder.setVisibility(View.VISIBLE);
        ToppingAdapter adapter = new ToppingAdapter(1, parcelOptions);
        parcelList.setAdapter(adapter);
        parcelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {

                ParcelOptions parcel = parcelOptions.get(position);
                // An option with a non-null custom item sets parcelInputFocused, so the redraw
                // below can open the keyboard for the amount field.
                if (parcel.getCustomItem() != null){
                    parcelInputFocused = true;
                }
                // The clicked option flips and every other option is cleared. So at most one
                // option is on, and a second click on the same option leaves none on.
                parcel.set_added(!parcel.is_added());
                parcelOptions.set(position, parcel);

                for (int i = 0; i < parcelOptions.size(); i++) {
                    ParcelOptions option = parcelOptions.get(i);
                    if (i != position) {
                        option.set_added(false);
                        parcelOptions.set(i, option);
                    }
                }

                ((ToppingAdapter) parcelList.getAdapter()).notifyDataSetChanged();

            }
        });
    }

    /**
     * Reads the list states and inputs as they are now, writes the result onto menuItem and
     * returns it. The parcel state decides how the final price is computed.
     */
    private void saveSelection() {
        // kept as a whole number; each added price is truncated
        int finalPrice = 0;
        menuItem.setTopping_ids("");
        // These two lists stay in step, one title per id. Toppings come first, then variants, and
        // both are later joined with commas.
        List<String> ids = new LinkedList<>();
        List<String> toppingValues = new LinkedList<>();
        for (int i = 0; i < toppings.size(); i++) {
            if (toppings.get(i).getIs_added() == 1) {
                ids.add(String.valueOf(toppings.get(i).getId()));
                toppingValues.add(String.valueOf(toppings.get(i).getTitle()));
                // For example, prices 12.75 and then 5.5 give 12 and then 17, not 18.
                finalPrice += toppings.get(i).getPrice();
            }
        }

        for (int i = 0; i < variants.size(); i++) {
            if (variants.get(i).getIs_added() == 1) {
                ids.add(String.valueOf(variants.get(i).getId()));
                toppingValues.add(String.valueOf(variants.get(i).getTitle()));
                finalPrice += variants.get(i).getPrice();
            }
        }
        // Ends holding the first option marked as added, or null when none is marked.
        ParcelOptions option = null;
        for (int i = 0; i < parcelOptions.size(); i++) {
            option = parcelOptions.get(i);
            if (option.is_added())
                break;
            else
                option = null;
        }

        boolean parcel = false;

        if (option != null) {
            parcel = true;
            menuItem.setParcelId(option.getId());
            // A missing or zero quantity becomes 1 once a parcel option is chosen.
            if (menuItem.getItem_quantity() == null || menuItem.getItem_quantity() == 0)
                menuItem.setItem_quantity(1);
            menuItem.setParcelUnit(option.getExtra());
            // A unit quantity of 0 means the amount comes from the typed field. Typing "2.5" with
            // an option price of 10 gives a parcel price of 25. Text that cannot be parsed counts
            // as 0.
            if(option.getUnitQuantity()==0){
                menuItem.setCustom_is_parcel(true);
                menuItem.setCustom_parcel_value(parcelValueInput.getText().toString().trim());
                double quantity;
                try {
                    quantity = Double.parseDouble(parcelValueInput.getText().toString().trim());
                }catch (Exception ex){
                    quantity = 0;
                }
                menuItem.setParcelPrice(quantity * option.getPrice());
            }else {
                // For a fixed option, the stored value is the option's unit quantity as text, and
                // the parcel price is the option price.
                menuItem.setCustom_is_parcel(true);
                menuItem.setCustom_parcel_value(option.getUnitQuantity().toString());
                menuItem.setParcelPrice(option.getPrice());
            }
        } else {
            menuItem.setParcelId(null);
        }

        // Overrides the true set above with whether any option was found, so custom_is_parcel ends
        // true only when a parcel option is selected.
        menuItem.setCustom_is_parcel(parcel);
        if (!parcel) {
            menuItem.setCustom_parcel_value("");
            // An item that arrived as a parcel but leaves with no option gets its quantity reset
            // to 1 and its parcel price set to 0.
            if (isParcel) {
                menuItem.setItem_quantity(1);
                menuItem.setParcelPrice(0);
            }
        }

        String toppingIds = TextUtils.join(",", ids);
        String toppingValue = TextUtils.join(",", toppingValues);

        menuItem.setTopping_ids(toppingIds);
        menuItem.setTopping_values(toppingValue);
        // Without a parcel, the price is the truncated topping and variant total plus the first
        // added size. That addition is also truncated when it is stored back into the int.
        if (!menuItem.getCustom_is_parcel()) {

            int priceToAddForMenu;
            for (int i = 0; i < sizes.size(); i++) {
                if (sizes.get(i).getIs_added() == 1) {
                    finalPrice += sizes.get(i).getPrice();
                    break;
                }
            }
            priceToAddForMenu= (int) finalPrice;
            menuItem.setFinal_price((double) priceToAddForMenu);
        } else {
            // With a parcel, toppings, variants and size do not count. The price is the stored
            // value times getItem_parcel_price, rounded to the nearest whole number. For example,
            // "2.5" × 7 = 17.5, which becomes 18. A value that cannot be parsed gives 0.
            double quantity;
            try {
                quantity = Double.parseDouble(menuItem.getCustom_parcel_value());
            } catch (NumberFormatException ex) {
                quantity = 0;
            }
            double parcelUnitPrice = menuItem.getItem_parcel_price();
            double calculatedAmount = quantity * parcelUnitPrice;
            long roundedFinal  = Math.round(calculatedAmount);
            menuItem.setFinal_price((double) roundedFinal);
        }

        // Non-blank notes replace the comment in trimmed form. Blank notes clear the comment only
        // when one was there before.
        if (notesInput.getText().toString().trim().length() > 0) {
            menuItem.setComments(notesInput.getText().toString().trim());
        } else if (menuItem.getComments().trim().length() > 0) {
            menuItem.setComments("");
        }

        Log.e("toppings id are", toppingIds);
        Intent intent = new Intent();
        intent.putExtra("item", menuItem);
        intent.putExtra("position", position);
        // The caller gets back the same menuItem this activity has been changing, together with
        // the position it came from.
        setResult(Activity.RESULT_OK, intent);
        finish();

    }





    @Override
    public void onBackPressed() {

        // The focus clear is posted, so it runs after the current event finishes. The keyboard is
        // hidden at once.
        parcelValueInput.post(
                new Runnable() {
                    @Override
                    public void run() {
                        parcelValueInput.clearFocus();
                    }
                }
        );
        AppUtils.hideKeyboard(context,parcelValueInput);
        // The notes field is cleared and hidden only if it was the last input touched. Resetting
        // the flag first keeps later adapter redraws acting on the parcel field again.
        if(notesInputFocused){
            notesInputFocused = false;
            notesInput.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            notesInput.clearFocus();
                            AppUtils.hideKeyboard(context,notesInput);
                        }
                    }
            );
        }
        pickupRow.requestFocus();

        super.onBackPressed();

    }

    /**
     * Used for both the toppings and variants lists; the parameter hides the field with the same
     * name. Each stored id must parse as an integer, or parseInt throws. For example, "3,7" marks
     * the entries with ids 3 and 7. Entries are only ever marked, never unmarked.
     */
    private void markAddedToppings(ArrayList<MenuTopping> toppings) {
        if (TextUtils.isEmpty(menuItem.getTopping_ids()))
            return;

        String ids = menuItem.getTopping_ids();
        String[] newIds = ids.split(",");


        for (int i = 0; i < toppings.size(); i++) {
            MenuTopping topping = toppings.get(i);
            for (int j = 0; j < newIds.length; j++) {
                if (topping.getId() == Integer.parseInt(newIds[j])) {
                    topping.setIs_added(1);
                }
            }
        }
    }

    /**
     * Draws every list with one row layout. listType picks the kind of row: 0 toppings, 1 parcel
     * options, 2 sizes, 4 variants. Cases 0, 2 and 4 read from the matching outer field rather
     * than from items, so the list passed in must be that same field.
     */
    class ToppingAdapter<T> extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(context);
        private List<T> items;
        private int listType;

        public ToppingAdapter(int listType, List<T> items) {
            this.items = items;
            this.listType = listType;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id. The click handlers also work by position.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {

            ItemViewHolder holder;
            // A new row is inflated only when there is no view to reuse. Its three child views are
            // kept in the tag, so reused rows skip the lookups.
            if (view == null) {
                view = inflater.inflate(R.layout.customization_item, arg2, false);
                holder = new ItemViewHolder();
                holder.titleText = (TextView) view.findViewById(R.id.tvText);
                holder.valueText = (TextView) view.findViewById(R.id.tvValue);
                holder.checkIcon = (AppCompatImageView) view.findViewById(R.id.ivCheck);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            switch (listType) {

                case 0: {
                    MenuTopping topping = toppings.get(position);
                    holder.titleText.setText(topping.getTitle());
                    String toAppend = "/-";
                    String priceToShow = priceFormat.format(topping.getPrice()) + toAppend;
                    holder.valueText.setText(priceToShow);
                    if (topping.getIs_added() == 1)
                        holder.checkIcon.setColorFilter(ContextCompat.getColor(context, R.color.green));
                    else
                        holder.checkIcon.setColorFilter(ContextCompat.getColor(context, R.color.gray_text));
                }
                break;

                case 1: {
                    ParcelOptions parcel = (ParcelOptions) items.get(position);

                    Log.d("TAG","getView Called ================");

                    if (parcel.is_added())
                        holder.checkIcon.setColorFilter(ContextCompat.getColor(context, R.color.green));
                    else
                        holder.checkIcon.setColorFilter(ContextCompat.getColor(context, R.color.gray_text));
                    // Drawing a custom option also drives the shared amount field. When the option
                    // is selected, the field is shown and focused. When it is not, the field is
                    // emptied, hidden and unfocused, so any typed amount is lost.
                    if (parcel.isCustomItem()) {
                        holder.titleText.setText(parcel.getTitle());
                        holder.valueText.setVisibility(View.GONE);
                        if (parcel.is_added()) {
                            customHolder.setVisibility(View.VISIBLE);
                            if(!notesInputFocused)
                            parcelValueInput.requestFocus();
                            // Opens the keyboard only when the field is empty, a parcel click or
                            // touch asked for it, and notes are not in use. The flag is then
                            // cleared, so later redraws do not open the keyboard again.
                            if(parcelValueInput.getText().toString().equals("") && parcelInputFocused && !notesInputFocused){
                                AppUtils.showKeyboard(context,parcelValueInput);
                                parcelInputFocused = false;
                            }

                        }
                        else {
                            parcelValueInput.setText("");
                            customHolder.setVisibility(View.GONE);
                            parcelValueInput.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            parcelValueInput.clearFocus();
                                        }
                                    }
                            );
                            if(!notesInputFocused)
                                AppUtils.hideKeyboard(context,parcelValueInput);

                        }
                    } else {
                        String unit = parcel.getExtra();
                        Log.e("TAG", "unit is " + unit);
                        // A blank extra falls back to the item's own parcel unit for the label.
                        if (AppUtils.isBlankOrNull(unit))
                            unit = menuItem.getItem_parcel_unit();
                        holder.titleText.setText(parcel.getTitle() + " " + unit);
                        String toAppend = "/-";
                        // This price is joined as raw text rather than through priceFormat, so it
                        // shows the value's default string form.
                        String priceToShow = parcel.getPrice() + toAppend;


                        holder.valueText.setText(priceToShow);
                        holder.valueText.setVisibility(View.VISIBLE);
                    }
                }
                break;

                case 2: {
                    MenuTopping topping = sizes.get(position);
                    holder.titleText.setText(topping.getTitle());
                    String toAppend = "/-";
                    String priceToShow = priceFormat.format(topping.getPrice()) + toAppend;
                    holder.valueText.setText(priceToShow);
                    if (topping.getIs_added() == 1)
                        holder.checkIcon.setColorFilter(ContextCompat.getColor(context, R.color.green));
                    else
                        holder.checkIcon.setColorFilter(ContextCompat.getColor(context, R.color.gray_text));

                }
                break;
                case 4: {
                    MenuTopping variant = variants.get(position);
                    holder.titleText.setText(variants.get(position).getTitle());
                    String toAppend = "/-";
                    String priceToShow = priceFormat.format(variant.getPrice()) + toAppend;
                    holder.valueText.setText(priceToShow);
                    if (variant.getIs_added() == 1)
                        holder.checkIcon.setColorFilter(ContextCompat.getColor(context, R.color.green));
                    else
                        holder.checkIcon.setColorFilter(ContextCompat.getColor(context, R.color.gray_text));

                }
                break;
            }
            return view;
        }

        /**
         * Caches a row's three child views in its tag so getView finds them without searching
         * again.
         */
        class ItemViewHolder {
            TextView titleText, valueText;
            AppCompatImageView checkIcon;
        }
    }

    /**
     * Marks each option whose title, as text, equals the stored custom parcel value. A null title
     * compares as "null".
     */
    private void markSelectedParcel(ArrayList<ParcelOptions> parcels) {
        boolean custom = false;

        for (int i = 0; i < parcels.size(); i++) {
            ParcelOptions parcel = parcels.get(i);
            if (String.valueOf(parcel.getTitle()).equals(menuItem.getCustom_parcel_value())){
                parcel.set_added(true);
                custom = true;
            }
            else
                parcel.set_added(false);
        }

        // When no title matched, the stored value is taken as a typed amount and put into the
        // field. If that value is not empty, the last option is marked. For example, a stored
        // "2.5" with no title match fills the field with 2.5 and selects the last option.
        if (!custom){
            parcelValueInput.setText(menuItem.getCustom_parcel_value());
            if(!TextUtils.isEmpty(menuItem.getCustom_parcel_value())){
                parcels.get(parcels.size()-1).set_added(true);
            }
        }
    }

    }
