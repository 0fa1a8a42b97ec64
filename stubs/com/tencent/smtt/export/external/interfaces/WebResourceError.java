// Stand-in for the X5 WebView SDK: a resource load error reported to WebViewClient.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
}
