// Stand-in for the UnionPay unified pay SDK (billing): a plain stand-in, UnionPay is not here.
package com.chinaums.pppay.unify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnifyPayPlugin {
    private static UnifyPayPlugin instance;
    private static String resultCode = "1000";
    public UnifyPayRequest lastRequest;
    private UnifyPayListener listener;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public static void setResultCode(String code) {
        resultCode = code;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        lastRequest = request;
        String code = resultCode;
        UnifyPayListener target = listener;
        // Opens no pay app, unlike UnionPay's plugin; it posts the preset code to the listener.
        new Handler(Looper.getMainLooper()).post(() -> target.onResult(code, "no UnionPay here"));
    }
}
