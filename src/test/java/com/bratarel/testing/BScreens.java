package com.bratarel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratarel.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Steps on the home screen: the drawer, the staff picker with its PIN, a table's order screen. */
public final class BScreens {
    private BScreens() {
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
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The first view under root (visible or not) whose text equals text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the drawer header, picks the staff member in the session picker and types the PIN. */
    public static void pickStaff(Activity home, String name, String pin) {
        home.findViewById(R.id.llUser).performClick();
        AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null, 10);
        pickStaffIfAsked(home, name, pin);
    }

    /**
     * If the app asked for a staff member (session picker for result), picks one, types the PIN and
     * hands the picker's result back to the activity that asked.
     */
    public static void pickStaffIfAsked(Activity home, String name, String pin) {
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        // only the session picker is the staff request: the permission dialog and earlier starts are not
        while (asked != null && (asked.intent.getComponent() == null
                || !asked.intent.getComponent().getClassName().endsWith(".SessionPickerActivity"))) {
            asked = shadow.getNextStartedActivityForResult();
        }
        if (asked == null) {
            return;
        }
        Activity picker = AppHost.start(asked.intent);
        View grid = picker.findViewById(R.id.rvStaff);
        // the grid's rows appear with a layout pass: frames run as the looper's clock moves on
        AppHost.waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return findText(grid, name) != null;
        }, 15);
        View row = findText(grid, name);
        while (row != null && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pvPin)).setText(pin);
        dialog.findViewById(R.id.btnVerify).performClick();
        AppHost.waitFor(picker::isFinishing, 15);
        ShadowActivity pickerShadow = shadowOf(picker);
        shadow.receiveResult(asked.intent, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
        AppHost.waitFor(() -> false, 1);
    }

    /**
     * From the tables home: taps a free table, picks the staff member if asked, sets the party size
     * and continues to the table's order screen.
     */
    public static void openFreeTable(Activity home, String title, int persons, String staff, String pin) {
        AppHost.waitFor(() -> findText(home.getWindow().getDecorView(), title) != null, 30);
        View row = findText(home.getWindow().getDecorView(), title);
        while (row != null && row.getId() != R.id.llParent) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHost.waitFor(() -> (shadowOf(home).peekNextStartedActivityForResult() != null
                && shadowOf(home).peekNextStartedActivityForResult().intent.getComponent() != null)
                || (home.findViewById(R.id.tvContinue) != null && home.findViewById(R.id.tvContinue).isShown()), 5);
        pickStaffIfAsked(home, staff, pin);
        AppHost.waitFor(() -> home.findViewById(R.id.tvContinue) != null
                && home.findViewById(R.id.tvContinue).isShown(), 10);
        ((TextView) home.findViewById(R.id.etPersons)).setText(String.valueOf(persons));
        home.findViewById(R.id.tvContinue).performClick();
        AppHost.waitFor(() -> false, 2);
    }
}
