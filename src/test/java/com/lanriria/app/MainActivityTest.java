/*
 * Robolectric tests that drive MainActivity through its WebView, its connectivity check, its error
 * layout with a retry control, its progress bar and the back key, all without a device. Each test
 * launches the activity as the launcher would and then reads state through Robolectric shadows:
 * the last URL loaded, the toasts shown and the activities started. Network state is switched by
 * swapping the shadow ConnectivityManager's active network. The WebViewClient and WebChromeClient
 * callbacks are called directly, so page starts, progress and errors happen only when a test fires
 * them.
 */
package com.lanriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String BASE_URL = "https://shop.example";
    private static final String CART_URL = BASE_URL + "/cart";
    /**
     * Exact toast text the activity must show when no network is active. The comparison is
     * character-exact, so any change to the message string breaks the offline tests.
     */
    private static final String NO_NETWORK = "İnternet bağlantısı yok!";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    /**
     * Captured once, while the test object is built and before any test goes offline. This lets
     * setOnline(true) put back the emulated default network after setOnline(false) has replaced it
     * with null.
     */
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();

    /** Starts the activity that the manifest's MAIN/LAUNCHER entry names, as the launcher does. */
    private ActivityController<MainActivity> launch() {
        // Resolving the MAIN/LAUNCHER intent and asserting on its target makes every test fail if
        // the manifest stops naming MainActivity as the launcher entry. setup() then runs the
        // usual create, start and resume sequence.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    private void setOnline(boolean online) {
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    private static void clickRetry(MainActivity activity) {
        // Assumes the retry control is the first touchable view inside errorLayout. Adding another
        // clickable view ahead of it in that layout would make this click the wrong one.
        activity.findViewById(R.id.errorLayout).getTouchables().get(0).performClick();
    }

    /**
     * Hidden means GONE, so a view set to INVISIBLE fails this check.
     */
    private static void assertShown(View view, boolean shown) {
        assertEquals(shown ? View.VISIBLE : View.GONE, view.getVisibility());
    }

    /**
     * A fake request marked as main-frame and user-initiated. The activity's client may treat
     * subframe requests differently, so the flag matters here.
     */
    private static WebResourceRequest mainFrameRequest(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void startOnlineLoadsShop() {
        MainActivity activity = launch().get();
        WebView webView = activity.findViewById(R.id.webView);

        assertEquals(BASE_URL, shadowOf(webView).getLastLoadedUrl());
        assertShown(webView, true);
        assertShown(activity.findViewById(R.id.errorLayout), false);
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getUseWideViewPort());
        assertTrue(settings.getLoadWithOverviewMode());
        assertTrue(settings.supportZoom());
        assertTrue(settings.getBuiltInZoomControls());
        assertFalse(settings.getDisplayZoomControls());
        assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
    }

    @Test
    public void startOfflineShowsErrorAndToast() {
        setOnline(false);
        MainActivity activity = launch().get();
        WebView webView = activity.findViewById(R.id.webView);

        // A null last URL proves the offline start path never calls loadUrl.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertShown(webView, false);
        assertShown(activity.findViewById(R.id.errorLayout), true);
        assertShown(activity.findViewById(R.id.progressBar), false);
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retryShowsErrorAgainOfflineAndLoadsShopOnline() {
        setOnline(false);
        MainActivity activity = launch().get();
        WebView webView = activity.findViewById(R.id.webView);

        clickRetry(activity);
        // Two toasts in total: one from the offline launch and one from this retry, which shows
        // that retry checks the network again before loading.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertShown(activity.findViewById(R.id.errorLayout), true);

        // Restores the network captured at construction, so the second retry takes the online
        // branch and loads the shop.
        setOnline(true);
        clickRetry(activity);
        assertEquals(BASE_URL, shadowOf(webView).getLastLoadedUrl());
        assertShown(webView, true);
        assertShown(activity.findViewById(R.id.errorLayout), false);
    }

    @Test
    public void shopLinksLoadInPlaceOtherLinksGoToAnotherApp() {
        MainActivity activity = launch().get();
        WebView webView = activity.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Returning false lets the WebView load the link itself. The shop host and its subdomain
        // m.shop.example must stay in place and start no other activity.
        for (String url : new String[] {CART_URL, "https://m.shop.example/p/1"}) {
            assertFalse(url, client.shouldOverrideUrlLoading(webView, mainFrameRequest(url)));
            assertNull(url, shadowOf(activity).getNextStartedActivity());
        }
        // Hosts that only contain or begin with the shop name, plus mailto and tel schemes, must
        // be handed off as ACTION_VIEW intents. So the host match has to be an exact host or a
        // dot-prefixed suffix, not a substring test.
        for (String url : new String[] {"https://other.example/", "https://notshop.example/",
                "https://shop.example.other.example/", "mailto:info@shop.example", "tel:123"}) {
            assertTrue(url, client.shouldOverrideUrlLoading(webView, mainFrameRequest(url)));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(url, Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(url), intent.getData());
        }
        // The last loaded URL is still the home page, so handling a link never loads anything into
        // the WebView itself.
        assertEquals(BASE_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linkThatNoAppTakesDoesNothing() {
        MainActivity activity = launch().get();
        WebView webView = activity.findViewById(R.id.webView);
        // With activity checking on, starting an intent that nothing resolves throws. The asserts
        // below require the client to still report the link as handled, start nothing and keep the
        // activity open.
        shadowOf(app).checkActivities(true);

        assertTrue(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, mainFrameRequest("tel:123")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void progressBarFollowsThePage() {
        MainActivity activity = launch().get();
        WebView webView = activity.findViewById(R.id.webView);
        ProgressBar progressBar = activity.findViewById(R.id.progressBar);
        View errorLayout = activity.findViewById(R.id.errorLayout);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        // Made visible by hand so the test can see onPageStarted hide it again.
        errorLayout.setVisibility(View.VISIBLE);
        client.onPageStarted(webView, BASE_URL, null);
        assertShown(progressBar, true);
        assertShown(errorLayout, false);
        chrome.onProgressChanged(webView, 40);
        assertEquals(40, progressBar.getProgress());
        assertShown(progressBar, true);
        // Reaching 100 hides the bar, and the bar is also hidden after onPageFinished even when no
        // progress update arrives.
        chrome.onProgressChanged(webView, 100);
        assertShown(progressBar, false);

        client.onPageStarted(webView, CART_URL, null);
        client.onPageFinished(webView, CART_URL);
        assertShown(progressBar, false);
    }

    @Test
    public void pageErrorShowsErrorUntilNextPageStartAndRetryLoadsShop() {
        MainActivity activity = launch().get();
        WebView webView = activity.findViewById(R.id.webView);
        View errorLayout = activity.findViewById(R.id.errorLayout);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };

        // The cart is loaded first so that the retry's later load of BASE_URL shows that retry
        // goes to the shop home rather than reloading the failed page.
        webView.loadUrl(CART_URL);
        client.onPageStarted(webView, CART_URL, null);
        client.onReceivedError(webView, mainFrameRequest(CART_URL), error);
        assertShown(webView, false);
        assertShown(activity.findViewById(R.id.progressBar), false);
        assertShown(errorLayout, true);

        // Any new page start clears a previous main-frame error and shows the WebView again.
        client.onPageStarted(webView, CART_URL, null);
        assertShown(webView, true);
        assertShown(errorLayout, false);

        client.onReceivedError(webView, mainFrameRequest(CART_URL), error);
        clickRetry(activity);
        assertEquals(BASE_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backWalksWebHistoryBeforeLeaving() {
        MainActivity activity = launch().get();
        WebView webView = activity.findViewById(R.id.webView);
        // Two history entries: the first back press goes back one step to the home page, and the
        // second finds no history left and finishes the activity.
        shadowOf(webView).pushEntryToHistory(BASE_URL);
        shadowOf(webView).pushEntryToHistory(CART_URL);

        activity.onBackPressed();
        assertEquals(BASE_URL, webView.getUrl());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Only one goBack call was made, so the second press finished the activity instead of
        // calling goBack.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreateRestoresHistoryWithoutLoadingShopAnew() {
        ActivityController<MainActivity> controller = launch();
        WebView webView = controller.get().findViewById(R.id.webView);
        shadowOf(webView).pushEntryToHistory(BASE_URL);
        shadowOf(webView).pushEntryToHistory(CART_URL);

        controller.recreate();
        WebView restored = controller.get().findViewById(R.id.webView);
        // recreate() builds a new activity, so the view must be a new instance whose state comes
        // from the saved bundle.
        assertFalse(restored == webView);
        assertEquals(CART_URL, restored.getUrl());
        // The last loaded URL is the cart, not BASE_URL, so restoring state must skip the normal
        // start-up load of the shop. canGoBack confirms that the back history survived as well.
        assertEquals(CART_URL, shadowOf(restored).getLastLoadedUrl());
        assertTrue(restored.canGoBack());
    }
}
