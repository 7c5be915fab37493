package com.bratarel.testing;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.bratarel.HomeActivity;
import com.bratarel.MCookApp;

import java.lang.reflect.Field;
import java.util.Collections;

import org.robolectric.shadows.ShadowDialog;

import unnamed.MachineRepository;
import unnamed.StaffListManager;

/**
 * Two pieces of the host's part that a test needs besides AppHost:
 * - a fresh process: Robolectric keeps static fields from one test to the next in the same JVM, while
 *   on a device each start is a new process. MachineRepository.getInstance keeps the first context it
 *   was given (so the database and the stored language of an earlier test's Application would be
 *   read) and StaffListManager keeps the staff list it fetched; both are set back to what a new
 *   process has, for this test's Application.
 * - the first start after a login: HomeActivity runs its one-time reset (reset_database) behind a
 *   progress dialog and then restarts the app at SplashActivity; settled() waits for that as a user
 *   does, follows the restart and waits for home's first screen.
 */
public final class AFreshStart {
    private AFreshStart() {
    }

    /** Call first in a test (after the Application is created, before any screen is opened). */
    public static void freshProcess() {
        try {
            MCookApp app = (MCookApp) AppHost.app();
            set(MachineRepository.class, null, "instance", null);
            set(MachineRepository.class, null, "database", null);
            set(MCookApp.class, app, "db", MachineRepository.getInstance(app));
            set(StaffListManager.class, null, "staffList", Collections.emptyList());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits for the reset that follows a login to end (its dialog gone), follows the restart, then waits
     * until home has opened its first screen (it does once the rights are read, in the background).
     */
    public static Activity settled(Activity home) {
        AppHost.waitFor(() -> !progressShown(), 40);
        Activity shown = AppHost.follow(home);
        AppHost.waitFor(() -> !(shown instanceof HomeActivity) || BScreens.content(shown) != null, 15);
        return shown;
    }

    /** Whether a progress dialog shows: the app's background syncs and resets show one until they end. */
    public static boolean progressShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static void set(Class<?> type, Object owner, String name, Object value)
            throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
