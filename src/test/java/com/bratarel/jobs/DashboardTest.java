package com.bratarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.bratarel.HomeActivity;
import com.bratarel.MCookApp;
import com.bratarel.R;
import com.bratarel.testing.AppHost;
import com.bratarel.testing.BScreens;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import unnamed.DashboardFragment;

/** The dashboard stores the `token` and hands it to its own page through window.androidApp, which also shows the page's messages. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void backend() {
        BackendStandIn.restart();
    }

    /**
     * getMethod finds only public methods, and setAccessible(true) lets invoke reach the method
     * even when the bridge's class is not public; an exception thrown inside getToken reaches the
     * caller wrapped in InvocationTargetException.
     */
    private static String getToken(Object bridge) throws Exception {
        Method method = bridge.getClass().getMethod("getToken");
        method.setAccessible(true);
        return (String) method.invoke(bridge);
    }

    /**
     * The dashboard entry is waited for because it stays hidden until a staff member holding that
     * right has been picked; HomeNavigationTest shows it GONE for a staff member without it.
     */
    private static DashboardFragment openDashboard() {
        HomeActivity home = (HomeActivity) Login.asManager();
        BScreens.pickStaff(home, "Ravi Kumar", "1111");
        AppHost.waitFor(() -> home.navDashboard.getVisibility() == View.VISIBLE, 10);
        home.navDashboard.performClick();
        return BScreens.awaitContent(home, DashboardFragment.class);
    }

    @Test
    public void tokenIsStoredAndGivenOnlyToTheDashboardPage() throws Exception {
        DashboardFragment dashboard = openDashboard();
        // The token check needs both the URL the fragment loaded and the bridge it registered, so
        // both are read from the same shadow.
        WebView webView = dashboard.getView().findViewById(R.id.wvDashboard);
        ShadowWebView page = shadowOf(webView);

        AppHost.waitFor(() -> page.getLastLoadedUrl() != null, 15);
        String stored = MCookApp.getInstance().getPrefs().getString("pref_common_token", "");
        // A missing preference falls back to the empty default, so the contains check fails; the
        // stored text is passed as the message so a failure prints it.
        assertTrue(stored, stored.contains("\"jwt\":\"ey"));
        String url = page.getLastLoadedUrl();
        Object bridge = page.getJavascriptInterface("androidApp");

        // the engine starts loading the dashboard page: the page may read the token
        page.getWebViewClient().onPageStarted(webView, url, null);
        // The bridge hands back the whole stored preference text, not only its jwt field.
        assertEquals(stored, getToken(bridge));
        // a page of another origin gets nothing
        page.getWebViewClient().onPageStarted(webView, "https://elsewhere.example/", null);
        // The same bridge object now answers the empty string rather than null, so the earlier
        // allowed page start does not stick.
        assertEquals("", getToken(bridge));
    }

    @Test
    public void aMessageFromThePageShowsAsADialog() throws Exception {
        DashboardFragment dashboard = openDashboard();
        // The cast to WebView selects the shadowOf overload that returns a ShadowWebView, which
        // has getJavascriptInterface.
        Object bridge = shadowOf((WebView) dashboard.getView().findViewById(R.id.wvDashboard)).getJavascriptInterface("androidApp");
        Method setMessage = bridge.getClass().getMethod("setMessage", String.class);
        setMessage.setAccessible(true);
        // A one-element array lets the lambda record a failure, because a lambda may only capture
        // effectively final locals.
        Throwable[] failure = new Throwable[1];

        // the page calls the bridge on a thread of its own
        Thread pageThread = new Thread(() -> {
            try {
                setMessage.invoke(bridge, "Sales target reached");
            } catch (Exception e) {
                // invoke wraps whatever setMessage throws in InvocationTargetException, and
                // getCause unwraps it so the assertion message shows the real error.
                failure[0] = e.getCause();
            }
        });
        pageThread.start();
        // join ensures the call has returned, and its write to failure[0] is visible, before the
        // test waits and asserts.
        pageThread.join();
        AppHost.waitFor(() -> AppHost.dialog() != null, 5);
        // String.valueOf turns a null cause into the text "null", so the message is safe to build
        // either way.
        assertNull(String.valueOf(failure[0]), failure[0]);
        // The dialog's texts are collected from its whole decor view, so the message counts
        // wherever the layout places it.
        assertTrue(AppHost.textsOf(AppHost.dialog().getWindow().getDecorView()).contains("Sales target reached"));
    }
}
