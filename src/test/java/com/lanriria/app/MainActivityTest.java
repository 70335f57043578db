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
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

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
    private static final String NO_NETWORK = "İnternet bağlantısı yok!";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();

    /** Starts the activity that the manifest's MAIN/LAUNCHER entry names, as the launcher does. */
    private ActivityController<MainActivity> launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    private void setOnline(boolean online) {
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    private static void assertShown(View view, boolean shown) {
        assertEquals(shown ? View.VISIBLE : View.GONE, view.getVisibility());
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

        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertShown(webView, false);
        assertShown(activity.findViewById(R.id.errorLayout), true);
        assertShown(activity.findViewById(R.id.progressBar), false);
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
    }
}
