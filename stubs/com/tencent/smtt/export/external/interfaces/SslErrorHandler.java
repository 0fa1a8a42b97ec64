// Stand-in for the X5 WebView SDK: the handler that cancels or proceeds past an SSL error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();

    void proceed();
}
