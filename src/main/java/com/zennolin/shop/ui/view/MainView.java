/*
 * Screen operations the presenter calls: access to the WebView, toasts, the error view and a
 * loading dialog.
 */
package com.zennolin.shop.ui.view;

import com.tencent.smtt.sdk.WebView;

public interface MainView {
    WebView webView();

    void showToast(String msg);

    void showError();

    void hideStatueView();

    void showLoadingDialog(String msg);

    void dismissLoadingDialog();
}
