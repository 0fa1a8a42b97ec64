/*
 * Drives the member jobs the page calls through the bridge: login, logout, QQ and WeChat sign-in,
 * and sharing. It checks the stored member data, cookies, toasts and loaded pages. Before each
 * test, an OkHttp interceptor answers every host except localhost with fixed JSON, so the sign-in
 * flows run without outside services; the default client is restored afterwards. Private presenter
 * state is read through reflection.
 */
package com.zennolin.shop.ui.presenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.CookieManager;

import com.zennolin.shop.config.Api;
import com.zennolin.shop.config.Constants;
import com.zennolin.shop.wxapi.WXEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Member jobs the page calls on the "android" bridge; QQ and WeChat are answered in their place. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest extends ShopTestBase {
    /**
     * Prefix of the member page; the key value appended after it is not compared.
     */
    static final String MEMBER = Api.WAP_URL + "tmpl/member/member.html?key=";

    @Before
    public void answerOutsideHosts() {
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl u = chain.request().url();
            // Requests to the local shop server pass through unchanged.
            if (u.host().equals("localhost")) return chain.proceed(chain.request());
            // graph.qq.com gets an openid and unionid wrapped in callback(...). Other paths not
            // ending in access_token get a user profile. The access_token path returns a token
            // only for code c1 and an errcode for any other code.
            String body = u.host().equals("graph.qq.com") ? "callback( {\"openid\":\"o1\",\"unionid\":\"u1\"} );"
                    : !u.encodedPath().endsWith("access_token") ? "{\"unionid\":\"u1\",\"openid\":\"o1\",\"nickname\":\"n\",\"headimgurl\":\"h\",\"sex\":1}"
                    : "c1".equals(u.queryParameter("code")) ? "{\"access_token\":\"t1\",\"openid\":\"o1\"}" : "{\"errcode\":40029}";
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
        }).build());
    }

    @After
    public void restoreClient() {
        OkHttpUtils.initClient(new OkHttpClient());
    }

    /**
     * Reads a field declared on the object's own class, so inherited fields are not found.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    Object presenter() throws Exception {
        return field(activity, "presenter");
    }

    @Test
    public void loginKeepsMemberForNewPresenterAndSetsAlias() throws Exception {
        bridge().login("7", "k7");
        // Login also stores the member id as the alias in the jpush preferences.
        assertEquals("7", activity.getSharedPreferences("jpush", 0).getString("alias", null));
        close();
        // A fresh activity and presenter must pick up the saved id and key again.
        launch();
        assertEquals("7", field(presenter(), "permId"));
        assertEquals("k7", field(presenter(), "permKey"));
    }

    @Test
    public void logoutEmptiesMemberRemovesCookiesAndQq() throws Exception {
        bridge().login("7", "k7");
        CookieManager.getInstance().setCookie(Api.WAP_URL, "key=k7");
        Object qq = field(presenter(), "mTencent");
        ((com.tencent.tauth.Tencent) qq).setOpenId("o1");
        bridge().logout();
        assertEquals("", Constants.getPermId() + Constants.getPermKey());
        assertNull(CookieManager.getInstance().getCookie(Api.WAP_URL));
        // Logout must also clear the QQ client's openId.
        assertNull(field(qq, "openId"));
    }

    @Test
    public void qqLoginCancelled() {
        bridge().qqLogin();
        // A cancelled result under request code 11101 is expected to give the
        // authorization-cancelled toast.
        shadowOf(activity).callOnActivityResult(11101, Activity.RESULT_CANCELED, null);
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqLoginAnswerGoesToQqUserInfo() throws Exception {
        // With a page history to go back to, the answer is expected to end in the login-failure
        // toast and exactly one goBack.
        shadowPage().setCanGoBack(true);
        bridge().qqLogin();
        shadowOf(activity).callOnActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"openid\":\"o1\",\"access_token\":\"t1\",\"expires_in\":\"7776000\"}"));
        assertEquals("登录失败", awaitToast());
        assertEquals(1, shadowPage().getGoBackInvocations());
    }

    @Test
    public void qqLoginToOurLoadsMemberPage() throws Exception {
        // The private six-string loginToOur is invoked directly with the values the interceptor
        // hands out, and it must end by loading the member page.
        Method login = MainPresenter.class.getDeclaredMethod("loginToOur", String.class, String.class, String.class,
                String.class, String.class, String.class);
        login.setAccessible(true);
        login.invoke(presenter(), "u1", "o1", "t1", "h", "n", "1");
        await(() -> shadowPage().getLastLoadedUrl().startsWith(MEMBER));
        assertTrue(shadowPage().getLastLoadedUrl().startsWith(MEMBER));
    }

    @Test
    public void wxLoginNeedsWeChatThenSendsAuthRequest() {
        bridge().wxLogin();
        // Without the WeChat package installed, the job only toasts and starts nothing aimed at
        // that package.
        assertEquals("未安装微信,请先下载", ShadowToast.getTextOfLatestToast());
        assertNotEquals("com.tencent.mm", shadowOf(activity).peekNextStartedActivity().getPackage());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        bridge().wxLogin();
        Intent req = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getPackage());
        // Once the package is installed, the auth request goes to it and asks for the
        // snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", req.getStringExtra("scope"));
    }

    static Intent wxAnswer(int errCode) {
        // Builds the answer WXEntryActivity receives: an errCode plus type 1.
        return new Intent().putExtra("errCode", errCode).putExtra("type", 1);
    }

    @Test
    public void wxAnswerNotGranted() {
        // Each code is paired with the toast at the same index.
        int[] codes = {-2, -4, -1};
        String[] toasts = {"发送取消", "发送拒绝", "发送返回"};
        for (int i = 0; i < codes.length; i++) {
            Robolectric.buildActivity(WXEntryActivity.class, wxAnswer(codes[i])).setup();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void wxAnswerGrantedLoadsMemberPage() throws Exception {
        // Code c1 makes the interceptor hand out a token, so sign-in can complete and load the
        // member page.
        Robolectric.buildActivity(WXEntryActivity.class, wxAnswer(0).putExtra("code", "c1")).setup();
        await(() -> shadowPage().getLastLoadedUrl().startsWith(MEMBER));
        assertTrue(shadowPage().getLastLoadedUrl().startsWith(MEMBER));
    }

    @Test
    public void shareReportsOutcome() throws Exception {
        bridge().share("T", "D", "https://s/x", "https://s/x.png");
        // In this environment, the share is expected to end in the share-cancelled toast.
        assertEquals("分享取消", awaitToast());
    }
}
