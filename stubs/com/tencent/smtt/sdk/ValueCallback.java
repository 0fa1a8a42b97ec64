// Stand-in for the X5 WebView SDK: the callback that receives a value (e.g. chosen files).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
