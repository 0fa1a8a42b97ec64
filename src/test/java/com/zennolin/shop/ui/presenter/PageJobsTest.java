/*
 * Follows the page's and the device's jobs from MainActivity's start to their results. It covers
 * the loading dialog and error view, link handling, SSL errors, runtime permissions and location,
 * QR scanning, the map app, saving pictures and file uploads. Activity results are fed back
 * through Robolectric's shadow activity. Helpers skip or answer the permission request that
 * onCreate makes.
 */
package com.zennolin.shop.ui.presenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.location.*;
import android.net.*;
import android.os.*;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.SslErrorHandler;

import com.zennolin.shop.R;
import com.zennolin.shop.config.Api;
import com.zennolin.shop.ui.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.time.Duration;

/** The page's and the device's jobs, from MainActivity's start through to their results. */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest extends ShopTestBase {
    /**
     * The six permissions in the exact order the start-up request must ask for them.
     */
    private static final String[] PERMS = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE"};

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private boolean errorShown() {
        // The error view counts as shown when the parent of its retry button is visible.
        return ((View) activity.findViewById(R.id.buttonError).getParent()).isShown();
    }

    /** The next started-for-result intent but the permission request onCreate makes. */
    private ShadowActivity.IntentForResult started() {
        // Skips permission requests and returns the first other started-for-result entry.
        var r = shadowOf(activity).getNextStartedActivityForResult();
        return PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction()) ? started() : r;
    }

    private void answerPermissions(int result) {
        var r = shadowOf(activity).getNextStartedActivityForResult();
        // The permission request is expected under request code 42.
        assertEquals(42, r.requestCode);
        assertArrayEquals(PERMS, r.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Every permission gets the same result, matching PERMS one to one.
        int[] results = {result, result, result, result, result, result};
        shadowOf(activity).receiveResult(r.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Idling lets the main-looper work triggered by the result run before the caller checks
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageLoadShowsLoadingThenErrorOrPage() {
        var chrome = shadowPage().getWebChromeClient();
        // A partial progress of 40 brings up the loading dialog with its wait message; reaching
        // 100 dismisses that same dialog.
        chrome.onProgressChanged(page(), 40);
        var loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("请等一等啦", shadowOf((ProgressDialog) loading).getMessage());
        chrome.onProgressChanged(page(), 100);
        assertFalse(loading.isShowing());

        var client = shadowPage().getWebViewClient();
        // An error before the page finishes makes that finish show the error view. The next clean
        // finish hides it again and shows the page, so the error state lasts for a single load.
        client.onReceivedError(page(), null, null);
        client.onPageFinished(page(), Api.WAP_URL);
        assertTrue(errorShown());
        client.onPageFinished(page(), Api.WAP_URL);
        assertFalse(errorShown());
        assertTrue(activity.webView().isShown());
    }

    @Test
    public void startWithoutNetworkShowsErrorAndLoadsUrlExtra() {
        close();
        // With no active network, the start shows the error view, and the url extra replaces the
        // default start page.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("url", Api.WAP_URL + "goods.html")).setup();
        activity = controller.get();
        assertEquals(Api.WAP_URL + "goods.html", shadowPage().getLastLoadedUrl());
        assertTrue(errorShown());
    }

    @Test
    public void linksDialLoadShopPagesOrOpenOthersAndSslErrorCancels() {
        var client = shadowPage().getWebViewClient();
        // tel: links are handed to an outside activity as ACTION_VIEW and kept out of the page.
        assertTrue(client.shouldOverrideUrlLoading(page(), "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // Pages under WAP_URL load in the page itself.
        assertTrue(client.shouldOverrideUrlLoading(page(), Api.WAP_URL + "a.html"));
        assertEquals(Api.WAP_URL + "a.html", shadowPage().getLastLoadedUrl());
        // Other hosts go to an outside activity, while the page keeps its last URL.
        assertTrue(client.shouldOverrideUrlLoading(page(), "https://h/a"));
        assertEquals(Api.WAP_URL + "a.html", shadowPage().getLastLoadedUrl());
        assertEquals("https://h/a", shadowOf(activity).getNextStartedActivity().getDataString());
        boolean[] cancelled = {false};
        // An SSL error must be answered with cancel.
        client.onReceivedSslError(page(), new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void grantedPermissionsStartLocation() {
        shadowOf(app()).grantPermissions(PERMS);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        // Before any fix arrives, the bridge returns the location-failure text.
        assertEquals("定位失败", bridge().getLocation());
        var fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // A GPS fix at latitude 31.23 and longitude 121.47 comes back longitude first, as
        // 121.47,31.23.
        assertEquals("121.47,31.23", bridge().getLocation());
    }

    @Test
    public void refusedPermissionsToast() {
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("获取权限被拒绝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanQRCodeLoadsResultOrToastsFailure() {
        bridge().scanQRCode();
        var scan = started();
        // Scanning uses request code 1 and the zxing CaptureActivity.
        assertEquals(1, scan.requestCode);
        assertEquals("com.uuzuche.lib_zxing.activity.CaptureActivity", scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "a\"b"));
        // result_type 1 hands the text to the page's getAppQrcode. The quote in a"b arrives
        // escaped, so the script's string literal stays intact.
        assertEquals("javascript:getAppQrcode(\"a\\\"b\")", shadowPage().getLastLoadedUrl());
        bridge().scanQRCode();
        // result_type 2 instead toasts the parse failure.
        shadowOf(activity).receiveResult(started().intent, Activity.RESULT_OK, new Intent().putExtra("result_type", 2));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openMapStartsBaiduMap() {
        bridge().openMap("1,2", "店", "门");
        // Location, title and content are placed into the baidumap marker URI, followed by fixed
        // traffic and src parameters.
        assertEquals("baidumap://map/marker?location=1,2&title=店&content=门&traffic=on&src=andr.baidu.openAPIdemo",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void openMapWithoutBaiduMapOffersDownload() {
        // checkActivities(true) makes starting an unresolvable intent fail, as it does when the
        // map app is missing.
        shadowOf(app()).checkActivities(true);
        bridge().openMap("1,2", "店", "门");
        assertEquals("百度地图未安装", ShadowToast.getTextOfLatestToast());
        var ask = ShadowDialog.getLatestDialog();
        assertEquals("是否下载百度地图？", ((android.widget.TextView) ask.findViewById(R.id.message)).getText().toString());
        // Turned off again so the download intent can be recorded after the click.
        shadowOf(app()).checkActivities(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ask.findViewById(R.id.yes).performClick();
        // Yes opens the download page and closes the dialog; No only closes it.
        assertEquals("http://map.baidu.com/zt/client/index/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(ask.isShowing());
        ask.show();
        ask.findViewById(R.id.no).performClick();
        assertFalse(ask.isShowing());
    }

    @Test
    public void savePictureSavesUnderCameraAndTellsScanner() throws Exception {
        var png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A local HTTP server on a free port serves a 4x4 PNG.
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bridge().savePicture("http://127.0.0.1:" + server.getAddress().getPort() + "/p.png");
        // The server is stopped straight after the call, so the download must finish inside
        // savePicture.
        server.stop(0);
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        // The file lands in DCIM/Camera, is named with 14 digits and a .jpg ending, and is not
        // empty.
        assertTrue(saved[0].getName().matches("\\d{14}\\.jpg") && saved[0].length() > 0);
        // The first broadcast asks the media scanner to scan exactly that file.
        Intent scan = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void fileUploadHandsPickedCancelledOrCameraUri() {
        var cam = new ResolveInfo();
        cam.activityInfo = new ActivityInfo();
        cam.activityInfo.packageName = "c";
        cam.activityInfo.name = "c.Cam";
        // Registering a camera activity makes the chooser offer a capture intent as its initial
        // intent.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cam);
        Uri picked = Uri.parse("content://media/1");
        Uri[][] got = new Uri[1][];
        Uri[] one = new Uri[1];
        for (int i = 0; i < 5; i++) { // picked, cancelled, camera without data; single-file chooser: cancelled, camera
            // Both holders are reset each round, so a null or changed value shows that the
            // callback ran with the expected answer.
            got[0] = new Uri[0];
            one[0] = picked;
            if (i < 3) {
                shadowPage().getWebChromeClient().onShowFileChooser(page(), v -> got[0] = v, null);
            } else {
                shadowPage().getWebChromeClient().openFileChooser(v -> one[0] = v, "image/*", "");
            }
            var chooser = started();
            assertEquals(2, chooser.requestCode);
            assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            assertEquals("c.Cam", camera.getComponent().getClassName());
            Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Odd rounds cancel. Round 0 returns the picked data; the other rounds return no data.
            shadowOf(activity).receiveResult(chooser.intent, i % 2 == 1 ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    i == 0 ? new Intent().setData(picked) : null);
            if (i < 3) {
                // Round 0 gives [picked] and round 1 gives null. Round 2 gives the camera's
                // EXTRA_OUTPUT uri, because an OK result without data is taken as the photo.
                assertArrayEquals(i == 1 ? null : new Uri[]{i == 0 ? picked : shot}, got[0]);
            } else {
                // In the single-file rounds, round 3 is cancelled and gives null, and round 4
                // gives the camera uri on its own.
                assertEquals(i == 3 ? null : shot, one[0]);
            }
        }
    }
}
