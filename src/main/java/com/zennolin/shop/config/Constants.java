/*
 * Stores the signed-in member's id and key in the private shop_user preferences. The getters
 * return an empty string when nothing is stored.
 */
package com.zennolin.shop.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennolin.shop.base.BaseApplication;

/**
 * 登录用户信息，保存在 SharedPreferences 中
 */
public class Constants {
    private static final String PREFS = "shop_user";
    private static final String PERM_ID = "perm_id";
    private static final String PERM_KEY = "perm_key";

    /**
     * Looks the preferences up on each call through BaseApplication's context, which is set only
     * in that class's onCreate.
     */
    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPermId() {
        return prefs().getString(PERM_ID, "");
    }

    public static String getPermKey() {
        return prefs().getString(PERM_KEY, "");
    }

    public static void setPermId(String permId) {
        prefs().edit().putString(PERM_ID, permId).apply();
    }

    public static void setPermKey(String permKey) {
        prefs().edit().putString(PERM_KEY, permKey).apply();
    }
}
