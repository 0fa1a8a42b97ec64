// Stand-in for the UMeng share SDK: a plain stand-in, no share service is here.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
