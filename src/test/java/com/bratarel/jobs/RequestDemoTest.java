/*
 * Robolectric tests of the request-demo form opened from the login screen. Setup launches login,
 * opens the form and keeps it in form. fill writes every field and both spinners, and
 * submitExpecting presses Done and checks the toast it shows while the form stays open. The tests
 * send a good request and read the thank-you dialog, try bad fields one at a time, and send a
 * second request from the same phone to see the server's refusal.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratarel.R;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BackendStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Request a demo / account: the login screen's form posts request_demo; its checks refuse bad fields. */
@RunWith(RobolectricTestRunner.class)
public class RequestDemoTest {

    private Activity login;
    private Dialog form;

    @Before
    public void openForm() {
        BackendStandIn.restart();
        login = AppHost.launch();
        login.findViewById(R.id.tvRequestDemo).performClick();
        // The form is the latest dialog right after the click.
        form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertTrue(texts(form).toString(), texts(form).contains("Request a demo"));
    }

    @Test
    public void filledFormSendsTheRequestAndShowsTheReply() {
        fill("Asha Menon", "9847012345", 2, "asha@example.com", "Asha Kitchen", 4);
        form.findViewById(R.id.tvDone).performClick();

        // The reply is a new latest dialog holding a text that starts with Thank you, which means
        // the form has been replaced.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != form
                && texts(ShadowDialog.getLatestDialog()).stream().anyMatch(t -> t.startsWith("Thank you")), 10));
        // The reply quotes the name, the email and the restaurant name from the form.
        assertEquals("Thank you Asha Menon, we will contact you on asha@example.com about Asha Kitchen.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(!form.isShowing());
    }

    @Test
    public void emptyOrBadFieldsKeepTheFormOpen() {
        fill("Asha Menon", "12345", 2, "asha@example.com", "Asha Kitchen", 4);
        submitExpecting("Please enter a valid mobile number");

        fill("", "9847012345", 2, "asha@example.com", "Asha Kitchen", 4);
        submitExpecting("name cannot be empty");

        // With medium 0 and a null contact, the email text from the previous fill stays in place,
        // and the missing medium is reported.
        fill("Asha Menon", "9847012345", 0, null, "Asha Kitchen", 4);
        submitExpecting("Please select a communication medium");

        fill("Asha Menon", "9847012345", 2, "asha.example.com", "Asha Kitchen", 4);
        // An email without an at sign is reported with this message.
        submitExpecting("email address cannot be empty");

        fill("Asha Menon", "9847012345", 2, "asha@example.com", "", 4);
        submitExpecting("restaurant name cannot be empty");

        fill("Asha Menon", "9847012345", 2, "asha@example.com", "Asha Kitchen", 0);
        submitExpecting("Please select a restaurant type");

        // Type index 7 gives a different message from index 0.
        fill("Asha Menon", "9847012345", 2, "asha@example.com", "Asha Kitchen", 7);
        submitExpecting("restaurant type cannot be empty");
    }

    @Test
    public void aSecondRequestFromTheSamePhoneShowsTheServersRefusal() {
        fill("Asha Menon", "9847012345", 2, "asha@example.com", "Asha Kitchen", 4);
        form.findViewById(R.id.tvDone).performClick();
        // Waits until the first request's reply dialog has replaced the form.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != form, 10);

        login.findViewById(R.id.tvRequestDemo).performClick();
        // Reopens the form, so the same phone number is sent a second time.
        form = ShadowDialog.getLatestDialog();
        fill("Asha Menon", "9847012345", 2, "asha@example.com", "Asha Kitchen", 4);
        form.findViewById(R.id.tvDone).performClick();

        // The refusal is looked for among the login activity's texts, not the form's.
        assertTrue(AppHost.texts(login).toString(), AppHost.waitFor(() -> AppHost.texts(login).stream()
                .anyMatch(t -> t.contains("is already registered")), 10));
    }

    private void fill(String name, String phone, int medium, String contact, String restaurant, int type) {
        ((EditText) form.findViewById(R.id.etFullName)).setText(name);
        ((EditText) form.findViewById(R.id.etPhone)).setText(phone);
        ((Spinner) form.findViewById(R.id.spnComMedium)).setSelection(medium);
        ((Spinner) form.findViewById(R.id.spnRestTypes)).setSelection(type);
        // A zero-length wait lets work queued by the two spinner selections run before the
        // remaining fields are written.
        AppHost.waitFor(() -> false, 0);
        // A null contact leaves the email field as it was.
        if (contact != null) {
            ((EditText) form.findViewById(R.id.etEmail)).setText(contact);
        }
        ((EditText) form.findViewById(R.id.etRestaurantName)).setText(restaurant);
    }

    private void submitExpecting(String message) {
        // Clears earlier toasts so that the latest one can only come from this submit.
        ShadowToast.reset();
        form.findViewById(R.id.tvDone).performClick();
        AppHost.waitFor(() -> false, 0);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
    }

    private static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Walks the dialog's views depth first and keeps the text of every non-empty TextView;
        // buttons and edit fields count too, since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
