/*
 * Starts MainActivity under Robolectric and checks the first page load, the script bridge and the
 * page's mixed-content setting.
 */
package com.zennolin.shop.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zennolin.shop.config.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: MainActivity under Robolectric against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ShopTestBase {

    @Test
    public void startLoadsShopPageWithBridge() {
        // The start page is the WAP root with the isapp=android query added.
        assertEquals(Api.WAP_URL + "?isapp=android", shadowPage().getLastLoadedUrl());
        assertNotNull(bridge());
        // Mixed content is expected to be blocked outright.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, page().getSettings().getMixedContentMode());
        System.out.println("MainActivity started: " + shadowPage().getLastLoadedUrl());
    }
}
