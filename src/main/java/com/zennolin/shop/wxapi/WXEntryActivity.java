/*
 * Completes a WeChat login by trading the authorization code from the SDK callback for an access
 * token, fetching the user's WeChat profile and posting it to the app's own login endpoint.
 * onCreate and onNewIntent hand the intent to the SDK, which calls onResp. An auth success starts
 * three asynchronous OkHttp POSTs, each launched from the previous one's success callback, so they
 * run strictly in order. A network error, an empty token or a failed backend status shows a
 * login-failed toast and ends the chain. On success the decoded URL is published on the default
 * EventBus.
 */
package com.zennolin.shop.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.zennolin.shop.config.Api;
import com.zennolin.shop.event.WxEvent;
import com.zennolin.shop.utils.JsonParseUtils;
import com.zennolin.shop.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLDecoder;
import java.net.URLEncoder;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信授权回调界面
 */

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    /**
     * SDK handle created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate
     * having run first.
     */
    private IWXAPI api;
    /**
     * Holds the last toast text; because it starts empty, the first successful auth response
     * passes the guard in onResp and any later one in the same instance is skipped.
     */
    private String result = "";

    /**
     * Code-exchange URL template; getCodeRequest swaps APPID, SECRET and CODE for URL-encoded
     * values.
     */
    private String GetCodeRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    private String GetUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // Parses the launch intent and dispatches it to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only logged; the activity closes without responding.
        Log.i("req", baseReq.openId);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode selects the outcome: -4 and -2 show the refused or cancelled toast, 0 branches
        // on the response type, and any other code shows a generic message; most branches finish
        // the activity.
        switch (resp.errCode) {
            case -4:
                result = "发送拒绝";
                ToastUtils.showShort(this, result);
                this.finish();
                break;
            // 发送取消
            case -2:
                result = "发送取消";
                ToastUtils.showShort(this, result);
                this.finish();
                break;
            // 发送成功
            case 0:
                switch (resp.getType()) {
                    // Type 1 is handled as an auth response, since the cast to SendAuth.Resp
                    // supplies the one-time code.
                    case 1:
                        if (result.equals("")) {
                            result = "发送成功";
                            ToastUtils.showShort(this, result);
                            getAccessToken(getCodeRequest(((SendAuth.Resp) resp).code));
                            // getAccessToken only enqueues the request, so the activity finishes
                            // while the token exchange continues in the callbacks.
                            this.finish();
                        }
                        break;
                    case 2:
                        // Successful responses of type 2 go to the Umeng callback base class
                        // before closing.
                        super.onResp(resp);
                        this.finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                result = "发送返回";
                ToastUtils.showShort(this, result);
                this.finish();
                break;
        }
    }

    /**
     * 获取token
     *
     * @param url
     */
    private void getAccessToken(String url) {
        OkHttpUtils
                .post()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("WXEntry", "access_token request failed", e);
                        ToastUtils.showShort(WXEntryActivity.this, "登录失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonParseUtils jsonUtils = JsonParseUtils.getInstance(response);
                        JSONObject json = jsonUtils.getObject();
                        String accessToken = json.getString("access_token");
                        String openId = json.getString("openid");
                        // fastjson getString yields null for a missing key, which this check
                        // treats like an empty token; the raw body is logged for diagnosis.
                        if (accessToken == null || accessToken.equals("")) {
                            Log.e("WXEntry", "response:" + response);
                            ToastUtils.showShort(WXEntryActivity.this, "登录失败");
                            return;
                        }
                        String getUserInfoUrl = getUserInfoUrl(accessToken, openId);
                        // The token is passed along because the backend login call needs it
                        // together with the profile fields.
                        getUserInfo(getUserInfoUrl, accessToken);
                    }
                });
    }

    /**
     * 获取微信的个人信息
     *
     * @param url
     */
    private void getUserInfo(String url, final String accessToken) {
        OkHttpUtils
                .post()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort(WXEntryActivity.this, "登录失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonParseUtils jsonUtils = JsonParseUtils.getInstance(response);
                        JSONObject json = jsonUtils.getObject();
                        // Fields are read without checks, so a missing one is forwarded to
                        // loginToOur as null.
                        String unionId = json.getString("unionid");
                        String openId = json.getString("openid");
                        String nickname = json.getString("nickname");
                        String imageUrl = json.getString("headimgurl");
                        String gender = json.getString("sex");
                        loginToOur(unionId, openId, accessToken, imageUrl, nickname, gender);
                    }
                });
    }

    /**
     * 使用微信登录
     */
    private void loginToOur(String unionId, String openId, String accessToken, String imageUrl, String nickname, String gender) {
        // Posts the WeChat identity to the login endpoint, using unionid as bind_id and fixing
        // type to weixin.
        OkHttpUtils
                .post()
                .url(Api.AUTH_LOGIN)
                .addParams("bind_id", unionId)
                .addParams("access_token", accessToken)
                .addParams("openid", openId)
                .addParams("bind_avator", imageUrl)
                .addParams("bind_nickname", nickname)
                .addParams("bind_gender", gender)
                .addParams("type", "weixin")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShort(WXEntryActivity.this, "登录失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonParseUtils jsonUtils = JsonParseUtils.getInstance(response);
                        if (jsonUtils.parseStatus()) {
                            JSONObject json = jsonUtils.parseData();
                            // The url field is URL-decoded before publishing, so subscribers
                            // receive a plain address.
                            String url = URLDecoder.decode(json.getString("url"));
                            // Subscribers of WxEvent receive code 1 with the decoded URL; nothing
                            // else in this class reacts to the login result.
                            EventBus.getDefault().post(new WxEvent(1, url));
                        } else {
                            ToastUtils.showShort(WXEntryActivity.this, "登录失败");
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, and the SDK then dispatches it to onReq
        // or onResp before the activity closes.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    /**
     * 拼接用code换取token的请求地址
     *
     * @param code
     * @return url
     */
    private String getCodeRequest(String code) {
        // Each value is URL-encoded before substitution so spaces or ampersands in the code cannot
        // break the query string; for example a code of a b becomes a+b.
        GetCodeRequest = GetCodeRequest.replace("APPID", urlEnodeUTF8("YOUR_WX_APP_ID"));
        GetCodeRequest = GetCodeRequest.replace("SECRET", urlEnodeUTF8("YOUR_WX_APP_SECRET"));
        GetCodeRequest = GetCodeRequest.replace("CODE", urlEnodeUTF8(code));
        return GetCodeRequest;
    }

    /**
     * 拼接获取个人信息的请求地址
     *
     * @param accessToken 授权码
     * @param openId      openid
     * @return url
     */
    private String getUserInfoUrl(String accessToken, String openId) {
        GetUserInfo = GetUserInfo.replace("ACCESS_TOKEN", urlEnodeUTF8(accessToken));
        GetUserInfo = GetUserInfo.replace("OPENID", urlEnodeUTF8(openId));
        return GetUserInfo;
    }

    /**
     * Encodes with UTF-8 via URLEncoder; if encoding throws, the exception is printed and the
     * input is returned unencoded.
     */
    private String urlEnodeUTF8(String str) {
        String result = str;
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
