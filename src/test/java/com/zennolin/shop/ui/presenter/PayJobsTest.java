/*
 * Runs the pay jobs from the bridge through WeChat, Alipay and the unified pay plugin. Each test
 * checks the toast a result gives, how often the page reloads, and which page it ends on.
 * Successful payments load the pay-return page for the order, while failures, cancels and failed
 * order requests reload the current page. The plugin answers are set per test and reset
 * afterwards, along with the HTTP client.
 */
package com.zennolin.shop.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.zennolin.shop.config.Api;
import com.zennolin.shop.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends ShopTestBase {
    /**
     * Prefix of the return page; the order id is appended to it.
     */
    static final String PAID = Api.PAY_RETURN + "?isapp=android&order_id=";

    @After
    public void defaults() {
        // Restores the default plugin answers so one test's choice does not carry into the next.
        PayTask.setResultStatus("6001");
        UnifyPayPlugin.setResultCode("1000");
        OkHttpUtils.initClient(new OkHttpClient());
    }

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** WeChat hands its pay answer to WXPayEntryActivity; returns the toast it leads to. */
    private String wxAnswers(int errCode) throws Exception {
        // Cleared first so the awaited toast comes from this answer.
        ShadowToast.reset();
        Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtra("errCode", errCode).putExtra("type", 5)).create();
        return awaitToast();
    }

    private int reloads() {
        return shadowPage().getReloadInvocations();
    }

    private void assertResult(String toast, int reloads, String url) throws Exception {
        assertEquals(toast, awaitToast());
        assertEquals(reloads, reloads());
        assertEquals(url, shadowPage().getLastLoadedUrl());
    }

    @Test
    public void wxPayWithoutWeChatReloads() throws Exception {
        bridge().setWXOrderId("1");
        // Without WeChat, the job toasts and reloads once, leaving the start page in place.
        assertResult("未安装微信,请先下载", 1, Api.WAP_URL + "?isapp=android");
    }

    @Test
    public void wxPaySendsSignedReqAndPaysOnWeChatsAnswer() throws Exception {
        installWeChat();
        bridge().login("7", "key7");
        // Drops activities started earlier, so the next one is the pay request.
        shadowOf(activity).clearNextStartedActivities();
        bridge().setWXOrderId("42");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        Bundle e = sent.getExtras();
        assertEquals("shop", e.getString("appId"));
        assertEquals("1000000001", e.getString("partnerId"));
        assertEquals("Sign=WXPay", e.getString("packageValue"));
        assertTrue(e.getString("prepayId").matches("wx\\d+") && e.getString("nonceStr").matches("\\w{32}")
                && e.getString("timeStamp").matches("\\d{10}"));
        // The expected sign string: the six request fields joined as key=value with & in
        // alphabetical key order, followed by the pay key, then hashed with MD5.
        String signed = "appid=WX_APP_ID_PLACEHOLDER&noncestr=" + e.getString("nonceStr")
                + "&package=Sign=WXPay&partnerid=1000000001&prepayid=" + e.getString("prepayId")
                + "&timestamp=" + e.getString("timeStamp") + "&key=WX_PAY_KEY_PLACEHOLDER";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // %032X on an unsigned BigInteger keeps leading zeros, giving the same 32 uppercase hex
        // digits as CommonTools.encrypt.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), e.getString("sign"));
        wxAnswers(0);
        // An answer of 0 toasts success and loads the return page for order 42 without reloading.
        assertResult("支付成功", 0, PAID + "42");
    }

    @Test
    public void wxPayFailureAndCancelReload() throws Exception {
        assertEquals("支付失败", wxAnswers(-1));
        assertEquals("支付取消", wxAnswers(-2));
        // Failure and cancel each reload once, two reloads in all.
        assertEquals(2, reloads());
    }

    @Test
    public void failedOrdersReload() throws Exception {
        installWeChat(); // not logged in: the server answers status false
        for (int i = 0; i < 4; i++) {
            if (i == 2) {
                // From round 2 on, every request fails with an IOException. Rounds 2 and 3
                // therefore cover network failure for WeChat and Alipay, while rounds 0 and 1
                // cover a status-false answer.
                OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(c -> {
                    throw new IOException("down");
                }).build());
            }
            ShadowToast.reset();
            if (i % 2 == 0) {
                bridge().setWXOrderId("5");
            } else {
                bridge().setAliOrderId("5");
            }
            assertEquals("获取订单失败，请重试", awaitToast());
            // Each failed order adds exactly one reload.
            assertEquals(i + 1, reloads());
        }
    }

    @Test
    public void aliPayPaysOnThe9000Answer() throws Exception {
        bridge().login("7", "key7");
        PayTask.setResultStatus("9000");
        bridge().setAliOrderId("43");
        assertResult("支付成功", 0, PAID + "43");
    }

    @Test
    public void aliPayFailureAndCancelReload() throws Exception {
        bridge().login("7", "key7");
        // Status 4000 toasts failure, while 6001 and 6002 both toast cancel, and each adds one
        // reload.
        String[][] cases = {{"4000", "支付失败"}, {"6001", "取消支付"}, {"6002", "取消支付"}};
        for (int i = 0; i < cases.length; i++) {
            PayTask.setResultStatus(cases[i][0]);
            ShadowToast.reset();
            bridge().setAliOrderId("43");
            assertEquals(cases[i][1], awaitToast());
            assertEquals(i + 1, reloads());
        }
    }

    @Test
    public void unifyPaySendsChannelsAndReloadsOnceOnRestart() throws Exception {
        UnifyPayPlugin.setResultCode("0000");
        for (int pay = 0; pay < 3; pay++) {
            ShadowToast.reset();
            bridge().pay(pay, "order" + pay, "44");
            UnifyPayRequest sent = UnifyPayPlugin.getInstance(activity).lastRequest;
            // Channel codes by pay type: 0 gives 03, 1 gives 01, and 2 gives 02.
            assertEquals("0" + "312".charAt(pay), sent.payChannel);
            assertEquals("order" + pay, sent.payData);
            if (pay == 2) {
                // Pay type 2 first loads the order list page; the return page follows with the
                // result.
                assertEquals(Api.WAP_URL + "tmpl/member/order_list.html", shadowPage().getLastLoadedUrl());
            }
            assertResult("支付成功", 0, PAID + "44");
        }
        controller.pause().stop().restart().resume();
        controller.pause().stop().restart().resume();
        // Two restarts after these payments give a single reload in all.
        assertEquals(1, reloads());
    }

    @Test
    public void unifyPayCancelAndFailuresReload() throws Exception {
        // Code 1000 toasts cancel, every other listed code toasts failure, and each one reloads
        // once.
        String[] codes = {"1000", "1001", "1002", "2002", "2003", "9999"};
        for (int i = 0; i < codes.length; i++) {
            UnifyPayPlugin.setResultCode(codes[i]);
            ShadowToast.reset();
            bridge().pay(0, "order", "45");
            assertEquals(i == 0 ? "取消支付" : "支付失败", awaitToast());
            assertEquals(i + 1, reloads());
        }
    }
}
