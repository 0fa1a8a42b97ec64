// Stand-in for the JPush SDK (push service): a plain stand-in, keeps the alias locally.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /**
     * The sequence is ignored here; JPush passes it back to its receiver.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().remove("alias").apply();
    }
}
