/*
 * Hosts the shop's web page and acts as the view for MainPresenter. onCreate binds the status
 * layout and the WebView, builds the presenter with this activity, then runs initView followed by
 * requestPermissions. After that, the presenter drives the screen through the MainView methods.
 * Activity results, restarts and destruction are forwarded to the presenter. A single progress
 * dialog is created lazily and reused for every loading message.
 */
package com.zennolin.shop.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tencent.smtt.sdk.WebView;
import com.zennolin.shop.R;
import com.zennolin.shop.ui.presenter.MainPresenter;
import com.zennolin.shop.ui.view.MainView;
import com.zennolin.shop.utils.ToastUtils;
import com.zennolin.shop.widget.StatueLayout;

public class MainActivity extends FragmentActivity implements MainView {
    private MainPresenter presenter;
    private StatueLayout statueLayout;
    private WebView webView;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        statueLayout = findViewById(R.id.statueLayout);
        webView = findViewById(R.id.webView);
        presenter = new MainPresenter(this, this, this);
        presenter.initView();
        presenter.requestPermissions();
    }

    @Override
    public WebView webView() {
        return webView;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void showError() {
        statueLayout.showError();
    }

    @Override
    public void hideStatueView() {
        statueLayout.hide();
    }

    @Override
    public void showLoadingDialog(String msg) {
        // Created on first use. Later calls only swap the message, and show() is skipped when the
        // dialog is already up, so it is never shown twice.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The presenter is told before the activity's own teardown runs.
        presenter.onDestroy();
        super.onDestroy();
    }
}
