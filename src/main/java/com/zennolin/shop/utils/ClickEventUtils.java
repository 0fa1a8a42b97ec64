/*
 * Treats a click on the same view id within 500 ms of the last accepted click as a fast repeat.
 */
package com.zennolin.shop.utils;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class ClickEventUtils {
    private static final long DIFF = 500;
    private static long lastClickTime;
    private static int lastViewId = -1;

    public static boolean isFastDoubleClick(int viewId) {
        long time = SystemClock.uptimeMillis();
        // Only an accepted click updates the stored time, so fast taps are measured from the last
        // accepted one. For example, with clicks at 0, 400 and 700 ms, the one at 400 is a repeat
        // and the one at 700 is accepted.
        if (viewId == lastViewId && time - lastClickTime >= 0 && time - lastClickTime < DIFF) {
            return true;
        }
        lastClickTime = time;
        lastViewId = viewId;
        return false;
    }
}
