package com.zennolin.shop.ui.presenter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennolin.shop.server.ShopServer;
import com.zennolin.shop.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts the shop server stand-in on a free port (before Api is first read) and MainActivity as
 * the app joins it; the page's "android" bridge object is the one the WebView holds.
 */
public abstract class ShopTestBase {
    static {
        // Runs once when the class loads; a host already given as a system property is kept and no
        // server is started.
        if (System.getProperty("shop.host") == null) {
            try {
                System.setProperty("shop.host", "http://localhost:" + ShopServer.start(0).port() + "/");
            } catch (IOException e) {
                // A failed start makes every test in the subclasses fail when the class loads.
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    protected android.webkit.WebView page() {
        return (android.webkit.WebView) activity.webView().getChildAt(0);
    }

    protected ShadowWebView shadowPage() {
        return shadowOf(page());
    }

    protected MainPresenter.JsCallAndroid bridge() {
        return (MainPresenter.JsCallAndroid) shadowPage().getJavascriptInterface("android");
    }

    /** Runs the main looper until the condition holds, while background calls finish. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 250 rounds of 20 ms, about 5 seconds. On timeout it returns
        // quietly, so callers must assert the condition afterwards.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected String awaitToast() throws InterruptedException {
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
