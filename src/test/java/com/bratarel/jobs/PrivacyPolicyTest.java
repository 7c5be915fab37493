/*
 * Robolectric test of the login screen's privacy text. It checks that the text carries a clickable
 * span over the words Privacy Policy, that clicking it opens PrivacyPolicyActivity with text
 * beyond its title, and that navigating up finishes that activity.
 */
package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.bratarel.PrivacyPolicyActivity;
import com.bratarel.R;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Privacy policy: the link on the login screen opens the policy; Up closes it. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void loginLinkOpensThePolicy() {
        BackendStandIn.restart();
        Activity login = AppHost.launch();
        TextView link = login.findViewById(R.id.tvPrivacyPolicy);
        Spanned text = (Spanned) link.getText();
        assertEquals("By continuing you agree to our Privacy Policy", text.toString());
        // The first span found is the one that is checked and clicked.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Privacy Policy",
                text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        spans[0].onClick(link);
        Activity policy = AppHost.follow(login);

        assertEquals(PrivacyPolicyActivity.class, policy.getClass());
        assertTrue(AppHost.texts(policy).toString(), AppHost.texts(policy).contains("Privacy Policy"));
        // More than one text means the policy body is shown as well as its title.
        assertTrue(AppHost.texts(policy).size() > 1);
        ((PrivacyPolicyActivity) policy).onSupportNavigateUp();
        // Navigating up finishes the policy screen.
        assertTrue(policy.isFinishing());
    }
}
