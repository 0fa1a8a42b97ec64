/*
 * Small helpers: the active network's type, and an uppercase hex MD5 of a string.
 */
package com.zennolin.shop.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CommonTools {

    /**
     * @return 当前网络类型，无网络连接时 -1
     */
    public static int getNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives -1; otherwise the
        // ConnectivityManager type constant is returned.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    /**
     * 微信支付签名：MD5，大写十六进制
     */
    public static String encrypt(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes becomes two uppercase hex digits, so the result is
                // always 32 characters; a byte of 0x0A gives 0A.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked failures from the digest lookup come out unchecked.
            throw new IllegalStateException(e);
        }
    }
}
