// Stand-in for the QQ connect SDK (sign-in): a plain stand-in, QQ is not here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        // Starts no QQ authorization and never calls the listener.
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("key_response")) {
            // Passes the raw string, where the SDK passes a parsed JSONObject.
            listener.onComplete(data.getStringExtra("key_response"));
        } else {
            listener.onCancel();
        }
        return true;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String token, String expiresIn) {
        this.accessToken = token;
    }

    public QQToken getQQToken() {
        return new QQToken(appId, openId, accessToken);
    }
}
