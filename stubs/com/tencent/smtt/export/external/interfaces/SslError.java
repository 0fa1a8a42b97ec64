// Stand-in for the X5 WebView SDK: an SSL error reported to WebViewClient.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
