package com.bratarel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratarel.R;
import com.bratarel.session.view.SessionPickerActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.TableListingFragment;
import unnamed.TableOrderFragment;

/**
 * Steps on the home screen: the drawer, the staff picker with its PIN, the tables home, a table's order
 * screen; the fragments and views a test looks for on the way.
 */
public final class BScreens {
    private BScreens() {
    }

    /** The title on home's toolbar. */
    public static String title(Activity home) {
        return ((TextView) home.findViewById(R.id.tvAbTitle)).getText().toString();
    }

    /** The fragment shown in home's content frame. */
    public static Fragment content(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** Waits until home's content frame shows a fragment of the given type; returns it (or null). */
    public static <T extends Fragment> T awaitContent(Activity home, Class<T> type) {
        AppHost.waitFor(() -> type.isInstance(content(home)), 15);
        Fragment shown = content(home);
        return type.isInstance(shown) ? type.cast(shown) : null;
    }

    /** The first added fragment of the given type anywhere under the activity, or null. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        List<T> found = fragments(activity, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The added fragments of the given type anywhere under the activity, each before its children. */
    public static <T extends Fragment> List<T> fragments(Activity activity, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(((FragmentActivity) activity).getSupportFragmentManager(), type, out);
        return out;
    }

    private static <T extends Fragment> void collect(FragmentManager manager, Class<T> type, List<T> out) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            if (type.isInstance(fragment)) {
                out.add(type.cast(fragment));
            }
            collect(fragment.getChildFragmentManager(), type, out);
        }
    }

    /** The first view under root (visible or not) whose text equals text, or null. */
    public static View findText(View root, String text) {
        return findText(root, text, false);
    }

    /** The first view under root whose text equals text, shown along with its parents up to root, or null. */
    public static View findShownText(View root, String text) {
        return findText(root, text, true);
    }

    private static View findText(View root, String text, boolean shownOnly) {
        if (shownOnly && root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The direct child of a list (the list's row) with a view under it (visible or not) whose text is text, or null. */
    public static View childWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (findText(child, text) != null) {
                return child;
            }
        }
        return null;
    }

    /** Taps the drawer header, picks the staff member in the session picker and types the PIN. */
    public static void pickStaff(Activity home, String name, String pin) {
        home.findViewById(R.id.llUser).performClick();
        if (!AppHost.waitFor(() -> pickerAsked(home), 10)) {
            throw new AssertionError("no session picker started");
        }
        pickStaffIfAsked(home, name, pin);
    }

    /**
     * If the app asked for a staff member (session picker for result), picks one, types the PIN and
     * hands the picker's result back to the activity that asked.
     */
    public static void pickStaffIfAsked(Activity home, String name, String pin) {
        pickStaffIfAsked(home, name, pin, 0);
    }

    /** As pickStaffIfAsked(home, name, pin), once the app has asked within the given seconds. */
    public static void pickStaffIfAsked(Activity home, String name, String pin, long seconds) {
        if (!AppHost.waitFor(() -> pickerAsked(home), seconds)) {
            return;
        }
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        Activity picker = AppHost.start(asked.intent);
        View grid = picker.findViewById(R.id.rvStaff);
        // the grid's rows appear with a layout pass: frames run as the looper's clock moves on
        AppHost.waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return findText(grid, name) != null;
        }, 15);
        View row = findText(grid, name);
        if (row == null) {
            throw new AssertionError("staff " + name + " not listed: " + AppHost.texts(picker));
        }
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pvPin)).setText(pin);
        dialog.findViewById(R.id.btnVerify).performClick();
        if (!AppHost.waitFor(picker::isFinishing, 15)) {
            throw new AssertionError("PIN " + pin + " not accepted");
        }
        ShadowActivity pickerShadow = shadowOf(picker);
        shadow.receiveResult(asked.intent, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
        AppHost.waitFor(() -> false, 1);
    }

    /**
     * Whether the next activity home started for a result is the session picker; requests before it
     * (the permission dialog's, an earlier start) are passed over, as the system's and not ours.
     */
    private static boolean pickerAsked(Activity home) {
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.IntentForResult next;
        while ((next = shadow.peekNextStartedActivityForResult()) != null && (next.intent.getComponent() == null
                || !next.intent.getComponent().getClassName().equals(SessionPickerActivity.class.getName()))) {
            shadow.getNextStartedActivityForResult();
        }
        return next != null;
    }

    /** From home (a session with the dine-in right picked, or none asked yet): the drawer's tables item; waits for the floors. */
    public static void openTablesHome(Activity home) {
        for (int tries = 0; tries < 8 && tableRow(home, "GF", "T1") == null; tries++) {
            // a drawer item opens only when it is not the selected one already
            if (!home.findViewById(R.id.llSelectTable).isSelected()) {
                home.findViewById(R.id.llSelectTable).performClick();
            }
            AppHost.waitFor(() -> tableRow(home, "GF", "T1") != null, 2);
        }
        if (tableRow(home, "GF", "T1") == null) {
            throw new AssertionError("tables home not shown: " + AppHost.texts(home));
        }
    }

    /** The row of the tables grid on the floor page with this short name whose title is the given one. */
    public static View tableRow(Activity home, String floor, String title) {
        RecyclerView grid = floorGrid(home, floor);
        return grid == null ? null : childWithText(grid, title);
    }

    /** The tables grid of the floor page with the given short name, or null while none is shown. */
    private static RecyclerView floorGrid(Activity home, String floor) {
        for (TableListingFragment page : fragments(home, TableListingFragment.class)) {
            if (floor.equals(page.getArguments().getString("floor_name")) && page.getView() != null) {
                return page.getView().findViewById(R.id.rvTables);
            }
        }
        return null;
    }

    /**
     * From the tables home: taps a free table, picks the staff member if asked, sets the party size
     * and continues to the table's order screen.
     */
    public static void openFreeTable(Activity home, String title, int persons, String staff, String pin) {
        tapTable(home, title, staff, pin);
        AppHost.waitFor(() -> home.findViewById(R.id.tvContinue) != null
                && home.findViewById(R.id.tvContinue).isShown(), 10);
        ((TextView) home.findViewById(R.id.etPersons)).setText(String.valueOf(persons));
        home.findViewById(R.id.tvContinue).performClick();
        AppHost.waitFor(() -> false, 2);
    }

    /** From the tables home: taps a table with an order, picks the staff member if asked; its order screen opens. */
    public static void openTable(Activity home, String title, String staff, String pin) {
        tapTable(home, title, staff, pin);
        AppHost.waitFor(() -> false, 2);
    }

    private static void tapTable(Activity home, String title, String staff, String pin) {
        View decor = home.getWindow().getDecorView();
        AppHost.waitFor(() -> findText(decor, title) != null, 30);
        View row = findText(decor, title);
        if (row == null) {
            throw new AssertionError("no table " + title + " in " + AppHost.texts(home));
        }
        while (row != null && row.getId() != R.id.llParent) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHost.waitFor(() -> pickerAsked(home)
                || (home.findViewById(R.id.tvContinue) != null && home.findViewById(R.id.tvContinue).isShown())
                || fragment(home, TableOrderFragment.class) != null, 5);
        pickStaffIfAsked(home, staff, pin);
    }
}
