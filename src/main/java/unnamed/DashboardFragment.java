/*
 * Shows the web dashboard in a WebView and makes sure an access token exists before the page
 * loads. onViewCreated enables JavaScript and DOM storage, registers the androidApp bridge, and
 * sets a client that swaps a progress bar and the WebView during loads; it then calls
 * loadDashboard. With no stored token, loadDashboard fetches one through the injected presenter on
 * an IO thread, saves it as JSON and loads the page on the main thread. The bridge reads
 * currentPageUrl, which the client writes, and hands the token only to pages on the dashboard's
 * origin.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bratarel.MCookApp;
import com.bratarel.R;
import com.bratarel.commons.rest.response.TokenResponse;
import com.bratarel.customviews.CustomSwipeRefreshLayout;
import com.google.gson.Gson;

import dagger.android.support.AndroidSupportInjection;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class DashboardFragment extends BaseFragment implements CustomSwipeRefreshLayout.CanChildScrollUpCallback {

    /**
     * Assigned from outside through DashboardPresenterInjector; it must be set before
     * loadDashboard needs to fetch a token.
     */
    public TokenRepository presenter;

    private WebView webView;
    private MCookApp app;

    /**
     * Serves as both the page that is loaded and the reference origin for isDashboardOrigin; the
     * part after # plays no role in the origin check.
     */
    private String dashboardUrl = "https://portal.example/#/app/dashboard?req_source=android";

    /**
     * Written on the main thread in onPageStarted and read by getToken on the JavaScript bridge
     * thread, hence volatile.
     */
    private volatile String currentPageUrl;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MCookApp.getInstance();
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so the presenter is in place before later lifecycle
        // code can use it.
        AndroidSupportInjection.inject(DashboardFragment.this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard_wv, container, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = (WebView) view.findViewById(R.id.wvDashboard);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pbProgress);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // add local methods which javascript call to "androidApp" object e.j. try window.androidApp.[method name]
        webView.addJavascriptInterface(new WebAppInterface(getContext()), "androidApp");

        // Keeps the progress bar and the WebView mutually exclusive: the page stays hidden from
        // start until it finishes or reports an error.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded first so getToken already sees the new page's URL while that page
                // loads.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        loadDashboard();

    }

    class WebAppInterface {
        private Context context;

        WebAppInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getToken() {
            // Pages on any other scheme, host or port get an empty string, e.g. after the user
            // navigates away from the dashboard.
            if (!isDashboardOrigin(currentPageUrl)) {
                return "";
            }
            return MCookApp.getInstance().getPrefs().getString("pref_common_token", "");
        }

        @JavascriptInterface
        public void setMessage(String str) {
            // The page calls this on the bridge's own thread; the dialog is shown on the main one.
            webView.post(() -> new AlertDialog.Builder(context).setMessage(str).show());
        }
    }

    /**
     * Compares scheme and host case-insensitively and ports exactly. Uri.getPort gives -1 when no
     * port is written, so an explicit default port such as 443 does not match an omitted one. A
     * null URL returns false.
     */
    private boolean isDashboardOrigin(String url) {
        if (url == null) return false;
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(dashboardUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    private void loadDashboard() {
        // Any non-empty stored value counts as a token; its content is not checked here.
        String token = app.getPrefs().getString("pref_common_token", "");
        if (!token.isEmpty()) {
            webView.loadUrl(dashboardUrl);
        } else {
            // Fetches on an IO thread and delivers the callbacks on the main thread, so they can
            // touch prefs and the WebView.
            RxUtils.subscribe(presenter.fetchToken()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<TokenResponse>() {

                        @Override
                        public void onSuccess(TokenResponse response) {
                            RxUtils.release(this);
                            Log.e("TAG", "Token received, so redirecting...");
                            // Stores the whole TokenResponse as Gson JSON between beginEdit and
                            // commit; getToken later hands exactly this string to the page.
                            app.getPrefs().beginEdit();
                            app.getPrefs().setString("pref_common_token", new Gson().toJson(response));
                            app.getPrefs().commit();
                            webView.loadUrl(dashboardUrl);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the page is not loaded and this method makes no retry;
                            // the error is only logged.
                            RxUtils.release(this);
                            Log.e("TAG", "Token ERROR, not redirecting...");
                            e.printStackTrace();
                        }
                    }));
        }
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // Reports that the page can still scroll up whenever its scrollY is above 0.
        return webView.getScrollY() > 0;
    }

    public void reload() {
        // Reloads the current page without touching the stored token.
        webView.reload();
    }
}
