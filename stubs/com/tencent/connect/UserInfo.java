// Stand-in for the QQ connect SDK (sign-in): a plain stand-in, QQ is not here.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        // Always posts an error; no user info is fetched.
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new UiError(-1, "no QQ server here", null)));
    }
}
