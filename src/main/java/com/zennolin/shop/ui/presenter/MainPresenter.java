/*
 * Hosts the shop's web pages in one web view and connects them to native features: payment through
 * several SDKs, QQ and WeChat login, sharing, QR scanning, image picking and saving, map launch
 * and location. initView must run first, because it registers on EventBus, configures the web
 * view, loads the start page, restores stored credentials and creates the WeChat, QQ and
 * unified-pay clients that later calls use. Pages call the JsCallAndroid bridge. Results come back
 * later through HTTP callbacks, SDK listeners, the inner Handler, EventBus events or
 * onActivityResult, which the host activity must forward here. Shared fields such as orderId,
 * permId/permKey and the pending file callbacks tie each request to its result.
 */
package com.zennolin.shop.ui.presenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.zennolin.shop.base.BasePresenter;
import com.zennolin.shop.config.Api;
import com.zennolin.shop.config.Constants;
import com.zennolin.shop.event.WxEvent;
import com.zennolin.shop.ui.view.MainView;
import com.zennolin.shop.utils.CommonTools;
import com.zennolin.shop.utils.JsonParseUtils;
import com.zennolin.shop.utils.PayResult;
import com.zennolin.shop.widget.InquiryDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenter extends BasePresenter<MainView> {
    /**
     * Credentials sent with each order-creation request; loaded from Constants in initView and
     * replaced when the page calls login.
     */
    private String permId, permKey;
    /**
     * Order currently being paid; set by every payment entry point and appended to the PAY_RETURN
     * URL when a payment reports success, so a newer payment overwrites it.
     */
    private String orderId;// 订单ID
    /**
     * Pending callback from the single-file chooser path; onActivityResult hands it one Uri (or
     * null on cancel) and then clears it.
     */
    private ValueCallback valueCall;
    /**
     * Pending callback from onShowFileChooser; onActivityResult hands it an array of Uris (or null
     * on cancel) and then clears it.
     */
    private ValueCallback<Uri[]> filePathCall;
    /**
     * Unified-pay client whose result listener is installed once in initView; pay() sends its
     * requests through it.
     */
    private UnifyPayPlugin payPlugin;
    private IWXAPI msgApi;
    private Tencent mTencent;
    // qq登录回调
    private BaseUiListener mIUiListener;
    //qq用用户信息
    private UserInfo mUserInfo;

    /**
     * Same web view as baseView.webView(), cached by initWebView; it is null until initView has
     * run, so bridge and callback code must not run before that.
     */
    private WebView webView;

    private Activity activity;
    private Context context;

    /**
     * FLAG_AliPay tags Alipay results posted to handler; CODE_QR_CODE and CODE_CHOOSER_IMAGE are
     * the request codes that onActivityResult switches on.
     */
    private final int FLAG_AliPay = 0x00;
    private final int CODE_QR_CODE = 0x01;
    private final int CODE_CHOOSER_IMAGE = 0x02;

    /**
     * Set by onReceivedError, then read and reset by onPageFinished, so a single failed resource
     * makes that load end on the error view.
     */
    private boolean isError = false;
    /**
     * Set by pay() so that coming back to the activity after the unified-pay hand-off reloads the
     * page once; onRestart clears it.
     */
    private boolean isRestart = false;
    /**
     * Inner Handler bound to the looper of the thread that constructs the presenter; it receives
     * the Alipay result map from the pay thread.
     */
    private Handler handler = new Handler();
    /**
     * File Uri the camera apps were told to write to; reported to the page when the chooser result
     * carries no data.
     */
    private Uri imageUri;
    /**
     * Sequence number passed to each JPush alias call; nothing in this class changes it from 0.
     */
    private int sequence = 0;

    //定位客户端
    private LocationClient mLocationClient = null;
    /**
     * Latest "longitude,latitude" pair from the location listener; stays empty until the first
     * fix, and getLocation reports empty as failure.
     */
    private String addressInfo = "";

    /**
     * Only attaches the view and stores the contexts; SDK and web view setup wait for initView.
     */
    public MainPresenter(MainView view, Context context, Activity activity) {
        attachView(view);
        this.context = context;
        this.activity = activity;

    }

    /**
     * Requests camera, storage, location and phone-state permissions in one call. RxPermissions'
     * request emits a single value that is true only when all of them are granted; true starts
     * location updates, false shows a denial toast and leaves location off, so getLocation keeps
     * returning its failure text.
     */
    public void requestPermissions() {
        // The cast requires the host activity to be a FragmentActivity; any other Activity throws
        // ClassCastException here.
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
        rxPermissions.request("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE").subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }


            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    location();
                } else {
                    baseView.showToast("获取权限被拒绝");
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 一些初始化
     */
    public void initView() {
        // EventBus throws if the same subscriber registers twice, so this guard keeps a repeated
        // initView call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initWebView();
        // Restores the credentials saved by an earlier login() so order requests carry them
        // without the page logging in again.
        permId = Constants.getPermId();
        permKey = Constants.getPermKey();
        //设置标签
        JPushInterface.setAlias(context, sequence, permId);
        //微信
        msgApi = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");
        //qq
        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", activity.getApplicationContext());
        // Maps unified-pay result codes to outcomes: "0000" shows success and loads PAY_RETURN for
        // the current orderId, "1000" reloads and reports cancel, the five listed codes reload and
        // report failure, and any other code is ignored, leaving the page unchanged.
        payPlugin = UnifyPayPlugin.getInstance(context);
        payPlugin.setListener((resultCode, resultMsg) -> {
            switch (resultCode) {
                case "0000":
                    baseView.showToast("支付成功");
                    baseView.webView().loadUrl(Api.PAY_RETURN + "?isapp=android&order_id=" + orderId);
                    break;
                case "1000":
                    baseView.webView().reload();
                    baseView.showToast("取消支付");
                    break;
                case "1001":
                case "1002":
                case "2002":
                case "2003":
                case "9999":
                    baseView.webView().reload();
                    baseView.showToast("支付失败");
                    break;
                default:
                    break;
            }
        });

    }

    /**
     * Sets up the web view, loads the start page and an optional deep link, and installs the
     * JavaScript bridge and both clients. The network check only shows the error view; setup and
     * loading still go ahead, and onPageFinished may later hide that view again.
     */
    @SuppressLint({"WrongConstant", "SetJavaScriptEnabled"})
    private void initWebView() {

        if (CommonTools.getNetwork(context) == -1) {
            baseView.showError();
        }

        webView = getBaseView().webView();


        WebSettings webSetting = webView.getSettings();
        // JavaScript must be on for pages to reach the "android" bridge and for the javascript:
        // call that delivers QR results.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(0);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置自适应屏幕，两者合用
        webSetting.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        webSetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSetting.setSavePassword(true);
        webSetting.setSaveFormData(true);
        String geolocation = "/data/data/webView/databases/";
        webSetting.setGeolocationDatabasePath(geolocation);
        webSetting.setSupportZoom(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Flash
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setPluginsEnabled(true);

        //线程加载网络图片
        webSetting.setBlockNetworkImage(false);

        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // From Lollipop on, HTTP content inside HTTPS pages is blocked and third-party cookies,
        // which that platform turns off by default, are allowed; older devices render the web view
        // in software instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The start page loads first; a "url" extra on the launching intent then issues a second
        // loadUrl that replaces it.
        webView.loadUrl(Api.WAP_URL + "?isapp=android");
        String url = activity.getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        //设置js回调
        webView.addJavascriptInterface(new JsCallAndroid(), "android");
        //实现无刷新加载
        webView.setWebViewClient(new WebViewClient() {
            // Routes links: tel: opens the dialer, URLs under Api.HOST load in this web view,
            // other http(s) URLs open outside the app, and any other scheme is consumed with no
            // navigation. Every branch returns true, so in-app navigation happens only through the
            // explicit loadUrl. The host check runs before the generic http check, so Api.HOST +
            // "/cart" stays in-app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                } else if (url.startsWith(Api.HOST)) {
                    view.loadUrl(url);
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels that load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {

                // Only flags the failure; whether the error view appears is decided when the page
                // finishes.
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                isError = true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Shows the error view if an error was flagged during this load, otherwise hides
                // the status view, then resets the flag for the next load.
                super.onPageFinished(webView, url);
                if (isError) {
                    baseView.showError();
                } else {
                    baseView.hideStatueView();
                }

                isError = false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Any progress below 100 shows the loading dialog again and 100 dismisses it, so
                // showLoadingDialog is called many times during one load and the dialog follows
                // every load, reloads included.
                if (newProgress == 100) {
                    baseView.dismissLoadingDialog();
                } else {
                    baseView.showLoadingDialog("请等一等啦");
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                super.onReceivedIcon(webView, bitmap);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // Grants geolocation to every origin that asks; retain is false, so the grant is
                // not stored and the same call answers the next prompt.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            /**
             * 单文件选择
             * @param uploadFile
             * @param acceptType
             * @param capture
             */
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                // Older single-file entry point: stores the callback that onActivityResult will
                // answer, then opens the camera/gallery chooser.
                valueCall = uploadFile;
                chooserImage();
            }

            /**
             * 多文件选择
             * @param webView
             * @param valueCallback
             * @param fileChooserParams
             * @return
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true means this app takes charge of valueCallback; onActivityResult
                // must later deliver a value or null to it, or the page's file input keeps
                // waiting.
                filePathCall = valueCallback;
                chooserImage();
                return true;
            }

        });
    }

    /**
     * Downloads the image at url with a blocking GET and decodes it. Any status other than 200, or
     * data BitmapFactory cannot decode, gives null, and connection errors are thrown to the
     * caller. Because it blocks on the network, it must run off the main thread; savePicture calls
     * it on the JavaScript bridge thread.
     */
    public Bitmap getImage(String url) throws Exception {

        Bitmap bmp = null;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (conn != null) {
            conn.setDoInput(true);
            conn.setReadTimeout(8000);
            conn.setRequestMethod("GET");
            conn.connect();
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream is = conn.getInputStream();
                bmp = BitmapFactory.decodeStream(is);
                is.close();

            }
            conn.disconnect();
        } else {
            return null;
        }

        return bmp;

    }

    /**
     * Writes bm as a quality-100 JPEG into DCIM/Camera when external storage is mounted, otherwise
     * under /mnt/sdcard, then broadcasts a media-scan request so gallery apps index the file. Any
     * exception, including one from a null bitmap, is only printed.
     */
    public void saveFile(Bitmap bm, String url) {

        String str = "/mnt/sdcard";
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            str = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        }
        try {
            File dirFile = new File(str);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // The File is built by string concatenation, so url must start with a separator;
            // savePicture passes "/<timestamp>.jpg", giving ".../DCIM/Camera/<timestamp>.jpg".
            File myCaptureFile = new File(dirFile + url);
            FileOutputStream bos = new FileOutputStream(myCaptureFile);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(myCaptureFile);
            intent.setData(uri);
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建微信支付订单
     *
     * @param id 订单ID
     */
    private void createWXOrder(String id) {
        // Stored first so that a later payment result can append this id to the PAY_RETURN URL.
        orderId = id;
        // Without the WeChat app no order is requested; the page is reloaded and a toast explains
        // why.
        if (!msgApi.isWXAppInstalled()) {
            webView.reload();
            baseView.showToast("未安装微信,请先下载");
            return;
        }

        // Asks the server to create the WeChat prepaid order; a successful response's
        // data.orderString object supplies appid, mch_id, prepay_id and nonce_str.
        OkHttpUtils.post()
                .url(Api.PAY_WXPAY)
                .addParams("order_id", id)
                .addParams(" trade_type", "APP")
                .addParams("perm_id", permId)
                .addParams(" perm_key", permKey)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        webView.reload();
                        baseView.showToast("获取订单失败，请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonParseUtils jsonParseUtils = JsonParseUtils.getInstance(response);
                        if (jsonParseUtils.parseStatus()) {
                            JSONObject jsonObject = jsonParseUtils.parseData().getJSONObject("orderString");
                            PayReq req = new PayReq();
                            req.appId = jsonObject.getString("appid");
                            req.partnerId = jsonObject.getString("mch_id");
                            req.prepayId = jsonObject.getString("prepay_id");
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = jsonObject.getString("nonce_str");
                            // The timestamp is in whole seconds, e.g. 1700000000123 ms becomes
                            // "1700000000".
                            req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

                            // Signs the pay request on the device: the fields are joined in
                            // ascending key order (appid, noncestr, package, partnerid, prepayid,
                            // timestamp), the key is appended, and the result goes through
                            // CommonTools.encrypt. The string must use exactly the values set on
                            // req above, so changing any field without changing it here makes the
                            // signature disagree.
                            req.sign = CommonTools.encrypt("appid=WX_APP_ID_PLACEHOLDER"
                                    + "&noncestr=" + req.nonceStr
                                    + "&package=" + req.packageValue
                                    + "&partnerid=" + req.partnerId
                                    + "&prepayid=" + req.prepayId
                                    + "&timestamp=" + req.timeStamp
                                    + "&key=WX_PAY_KEY_PLACEHOLDER");
                            // sendReq only launches the WeChat app; this method receives no
                            // payment result.
                            msgApi.sendReq(req);
                        } else {
                            webView.reload();
                            baseView.showToast("获取订单失败，请重试");
                        }
                    }
                });
    }

    /**
     * 支付宝支付
     *
     * @param id 订单ID
     */
    public void createAliPayOrder(String id) {
        // Stored so the Handler can append it to PAY_RETURN when Alipay reports "9000".
        orderId = id;
        OkHttpUtils.post()
                .url(Api.PAY_ALIPAY)
                .addParams("order_id", id)
                .addParams("perm_id", permId)
                .addParams(" perm_key", permKey)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        webView.reload();
                        baseView.showToast("获取订单失败，请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Dismisses the loading dialog on every response; on the onError path the
                        // reload's progress callbacks dismiss it when progress reaches 100.
                        baseView.dismissLoadingDialog();
                        JsonParseUtils jsonParseUtils = JsonParseUtils.getInstance(response);
                        if (jsonParseUtils.parseStatus()) {
                            // Here orderString is a plain string that is passed unchanged to
                            // payV2, unlike the WeChat flow, which builds the request on the
                            // device.
                            String orderInfo = jsonParseUtils.parseData().getString("orderString");

                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(activity);
                                    // payV2 blocks until the Alipay flow ends, so it runs on its
                                    // own thread; true asks the SDK to show its loading indicator.
                                    Map<String, String> result = alipay.payV2(orderInfo, true);

                                    Message msg = new Message();
                                    msg.what = FLAG_AliPay;
                                    msg.obj = result;
                                    // The result map goes to handler, whose thread (the one that
                                    // built the presenter) updates the view.
                                    handler.sendMessage(msg);
                                }
                            };

                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            webView.reload();
                            baseView.showToast("获取订单失败，请重试");
                        }
                    }
                });
    }

    private void chooserImage() {
        // Determine Uri of camera image to save.
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!root.exists()) {
            root.mkdirs();
        }
        // A millisecond timestamp keeps names distinct between calls, e.g. IMG_1700000000123.jpg.
        final String fname = "IMG_" + System.currentTimeMillis() + ".jpg";
        final File sdImageMainDirectory = new File(root + File.separator + fname);
        imageUri = Uri.fromFile(sdImageMainDirectory);
        // Camera.
        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            // Pinning the component and package makes each entry launch that exact camera
            // activity, and EXTRA_OUTPUT makes it write the photo to imageUri instead of returning
            // it in the result data.
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        //Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
        //Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        activity.startActivityForResult(chooserIntent, CODE_CHOOSER_IMAGE);
    }

    /**
     * 登录后得到的access_token、openid、expires等信息来获取unionId
     *
     * @param access_token token
     * @param openID       openID
     * @param expires      expires
     */
    private void qq_Login(String access_token, String openID, String expires) {
        // Asks QQ's OAuth "me" endpoint for the unionid tied to the token. If one is found, it
        // loads the user's nickname, avatar and gender and passes everything to loginToOur. A
        // network failure only shows a toast, while failures reported in the response or by the
        // user-info call also move the web view back one page.
        OkHttpUtils.post()
                .url("https://graph.qq.com/oauth2.0/me?")
                .addParams("access_token", access_token)
                .addParams("unionid", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        baseView.showToast("登录失败");
                    }

                    // The response body wraps its JSON in other text, so only the span from the
                    // first { to the last } is parsed; e.g. x({"unionid":"u1"}); becomes
                    // {"unionid":"u1"}. A body with no braces makes indexOf return -1, and
                    // subSequence then throws.
                    @Override
                    public void onResponse(String response, int id) {
                        //截取用户信息
                        JsonParseUtils jsonParseUtils = JsonParseUtils.getInstance(response.subSequence(response.indexOf("{"),
                                response.lastIndexOf("}") + 1).toString());
                        //获取unionid 唯一标识

                        String unionID = jsonParseUtils.getObject().getString("unionid");
                        // A missing or empty unionid counts as failure; the response's
                        // error_description is shown instead.
                        if (unionID != null && !"".equals(unionID)) {
                            Log.i(unionID + "unionid", unionID);

                            // Token and openid must be set on the Tencent instance before
                            // getQQToken so that the UserInfo request is authorised with them.
                            mTencent.setOpenId(openID);
                            mTencent.setAccessToken(access_token, expires);
                            QQToken qqToken = mTencent.getQQToken();
                            //必须new  实例 才能获取 用户信息
                            mUserInfo = new UserInfo(context, qqToken);
                            mUserInfo.getUserInfo(new IUiListener() {
                                @Override
                                public void onComplete(Object o) {
                                    // The user-info response is parsed with fastjson;
                                    // figureurl_qq_2 is the field taken as the avatar.
                                    JSONObject userInfo = JSONObject.parseObject(o.toString());
                                    String nickName = userInfo.getString("nickname");//昵称
                                    String avatar = userInfo.getString("figureurl_qq_2");//头像
                                    String gender = userInfo.getString("gender");//性别
                                    loginToOur(unionID, openID, access_token, avatar, nickName, gender);
                                }

                                @Override
                                public void onError(UiError uiError) {
                                    baseView.showToast("登录失败");
                                    webView.goBack();
                                }

                                @Override
                                public void onCancel() {
                                    baseView.showToast("登录取消");
                                    webView.goBack();
                                }
                            });
                        } else {

                            jsonParseUtils.getObject().getString("error");
                            String errorDes = jsonParseUtils.getObject().getString("error_description");
                            baseView.showToast("登录失败" + errorDes);
                            webView.goBack();
                        }
                    }
                });
    }

    /**
     * Logs the QQ identity in to the shop server, binding it by unionid with type "qq". On success
     * the server returns a URL-encoded url, which is decoded (e.g. %3A%2F%2F becomes ://) and
     * loaded; any failure only shows a toast.
     */
    private void loginToOur(String unionID, String openID, String access_token, String avatar, String nickName, String gender) {
        OkHttpUtils.post().url(Api.AUTH_LOGIN)
                .addParams("bind_id", unionID)
                .addParams("access_token", access_token)
                .addParams("openid", openID)
                .addParams("bind_avator", avatar)
                .addParams("bind_nickname", nickName)
                .addParams("bind_gender", gender)
                .addParams("type", "qq")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                baseView.showToast("登录失败");
            }

            @Override
            public void onResponse(String response, int id) {
                JsonParseUtils jsonParseUtils = JsonParseUtils.getInstance(response);
                if (jsonParseUtils.parseStatus()) {
                    String url = URLDecoder.decode(jsonParseUtils.parseData().getString("url"));
                    webView.loadUrl(url);
                } else {
                    baseView.showToast("登录失败");
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_CHOOSER_IMAGE:
                // Neither callback is pending, so there is nothing to answer.
                if (valueCall == null && filePathCall == null) {
                    return;
                }
                Uri[] results = null;
                // Cancel answers whichever callback is pending with null so the page's file input
                // can be used again; other non-OK codes return without answering and leave the
                // callbacks set.
                if (resultCode != Activity.RESULT_OK) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        if (filePathCall != null) {
                            filePathCall.onReceiveValue(results);
                            filePathCall = null;
                        }
                        if (valueCall != null) {
                            valueCall.onReceiveValue(null);
                            valueCall = null;
                        }
                    }

                    return;
                }
                // Gallery picks come back in data. A camera shot written through EXTRA_OUTPUT can
                // come back with null data, and the branches below return imageUri for that case.
                if (data != null) {
                    Uri result = data.getData();
                    if (valueCall != null) {
                        valueCall.onReceiveValue(result);
                        valueCall = null;
                    } else if (filePathCall != null) {
                        // For multi-select, ClipData items fill the array, but a non-null data
                        // string then replaces it with that single Uri; e.g. ClipData with 3 items
                        // and no data string yields 3 Uris, while a single pick with a data string
                        // yields 1.
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                        filePathCall.onReceiveValue(results);
                        filePathCall = null;
                    }
                } else if (valueCall != null) {
                    valueCall.onReceiveValue(imageUri);
                    valueCall = null;
                } else {
                    results = new Uri[]{imageUri};
                    filePathCall.onReceiveValue(results);
                    filePathCall = null;
                }
                break;
            // Hands this request code's result to the QQ SDK together with mIUiListener, which
            // qqLogin set before starting the login.
            case 11101:
                // qq登录授权结果
                Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
                break;
            // result_type 1 carries the decoded text, which is passed to the page's getAppQrcode
            // function; type 2 shows a parse-failure toast; a missing bundle or any other type
            // does nothing.
            case CODE_QR_CODE:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");

                        // JSON.toJSONString quotes and escapes the text so it reaches the
                        // javascript: URL as one string literal; e.g. ab"c becomes "ab\"c", and a
                        // null result becomes the literal null.
                        webView.loadUrl("javascript:getAppQrcode(" + JSON.toJSONString(result) + ")");

                    } else if (bundle.getInt("result_type") == 2) {
                        baseView.showToast("解析二维码失败");
                    }
                }
                break;
        }
    }

    /**
     * Delivered on the main thread. Type 1 events only navigate to the URL they carry (pay() posts
     * one for channel 2). Any other type is treated as a payment result: errCode 0 loads
     * PAY_RETURN for orderId, -1 reloads with a failure toast, and any other code reloads as a
     * cancellation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxEvent(WxEvent event) {
        if (event.getType() == 1) {
            String url = event.getUrl();
            webView.loadUrl(url);
        } else {
            switch (event.getErrCode()) {
                case 0:
                    baseView.showToast("支付成功");
                    baseView.webView().loadUrl(Api.PAY_RETURN + "?isapp=android&order_id=" + orderId);
                    break;
                case -1:
                    baseView.webView().reload();
                    baseView.showToast("支付失败");
                    break;
                default:
                    baseView.webView().reload();
                    baseView.showToast("支付取消");
                    break;
            }
        }
    }

    /**
     * 定位
     */
    private void location() {
        // Configures a request every 3 minutes (1000 * 60 * 3 = 180000 ms) with address lookup,
        // bd09ll coordinates and GPS enabled, then starts the client. Each fix overwrites
        // addressInfo, which getLocation serves to pages. Each call creates a new client and
        // replaces mLocationClient, so onDestroy stops only the latest one.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        /**
         * scanSpan : 设置发起定位请求的间隔，int类型，单位ms
         * 如果设置为0，则代表单次定位，即仅定位一次，默认为0
         * 如果设置非0，需设置1000ms以上才有效
         */
        option.setScanSpan(1000 * 60 * 3);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        /**
         * 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
         */
        option.setLocationNotify(false);
        /**
         * 可选，定位SDK内部是一个service，并放到了独立进程。
         * 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
         */
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(true);
        /**
         * 可选
         * 如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，
         * 若超出有效期，会先重新扫描WiFi，然后定位
         */
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        mLocationClient = new LocationClient(context);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                bdLocation.getAddrStr();//获取详细地址信息
                bdLocation.getProvince();//获取省份
                bdLocation.getCity();//获取城市
                bdLocation.getDistrict();// 获取区县
                bdLocation.getStreet();// 获取街道信息
                bdLocation.getStreetNumber();//获取街道号码
                // Only longitude and latitude are stored, joined as "lng,lat"; e.g. 116.4 and 39.9
                // give "116.4,39.9".
                String lng = String.valueOf(bdLocation.getLongitude());
                String lat = String.valueOf(bdLocation.getLatitude());
                addressInfo = lng + "," + lat;
            }
        });
        mLocationClient.start();
    }

    /**
     * Page scripts reach these methods through the name "android" given to addJavascriptInterface,
     * and they run on the web view's bridge thread rather than the main thread.
     */
    class JsCallAndroid {
        @JavascriptInterface
        public void login(String id, String key) {
            // Binds the push alias to the new user id, then updates both the in-memory credentials
            // used by order requests and the stored copies that initView restores on the next
            // launch.
            JPushInterface.setAlias(context, sequence, id);
            permId = id;
            permKey = key;

            //登录成功后保存用户信息
            Constants.setPermId(id);
            Constants.setPermKey(key);
        }

        @JavascriptInterface
        public void logout() {
            // Removes the push alias, blanks the stored credentials, clears all web cookies and
            // ends the QQ session.
            JPushInterface.deleteAlias(context, sequence);

            Constants.setPermId("");
            Constants.setPermKey("");

            // The sync manager is created before the cookies are cleared and synced afterwards so
            // the removal is written out.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            //退出qq登录
            mTencent.logout(context);
        }

        @JavascriptInterface
        public void setWXOrderId(String orderId) {
            createWXOrder(orderId);
        }

        @JavascriptInterface
        public void setAliOrderId(String orderId) {
            createAliPayOrder(orderId);
        }

        @JavascriptInterface
        public void share(String title, String description, String link, String imgLink) {
            UMWeb web = new UMWeb(link);
            web.setTitle(title);//标题
            web.setDescription(description);//描述

            UMImage thumb = new UMImage(context, imgLink);
            web.setThumb(thumb);
            new ShareAction(activity)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            baseView.showToast("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            baseView.showToast("分享失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            baseView.showToast("分享取消");
                        }
                    })
                    .open();
        }

        @JavascriptInterface
        public void qqLogin() {
            // The new listener is kept in mIUiListener because onActivityResult passes that field
            // to Tencent.onActivityResultData; the flow continues in BaseUiListener.onComplete,
            // then qq_Login, then loginToOur.
            mIUiListener = new BaseUiListener();
            mTencent.login(activity, "all", mIUiListener);
        }

        @JavascriptInterface
        public void wxLogin() {
            // Without the WeChat app no auth request is sent; otherwise it requests the
            // snsapi_userinfo scope, and this method reads no result.
            if (!msgApi.isWXAppInstalled()) {
                baseView.showToast("未安装微信,请先下载");
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            msgApi.sendReq(req);
        }

        @JavascriptInterface
        public void scanQRCode() {
            // The scanner's result returns to onActivityResult under CODE_QR_CODE.
            Intent intent = new Intent(activity, CaptureActivity.class);
            activity.startActivityForResult(intent, CODE_QR_CODE);
        }

        /*百度切入百度地图*/
        @JavascriptInterface
        public void openMap(String location, String title, String content) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(
                        "baidumap://map/marker?location=" + location + "&title=" + title +
                                "&content=" + content +
                                "&traffic=on&src=andr.baidu.openAPIdemo"));
                context.startActivity(intent);
            } catch (Exception e) {
                baseView.showToast("百度地图未安装");
                // Both buttons dismiss the dialog; only the confirm button also opens the download
                // page.
                InquiryDialog inquiryDialog = new InquiryDialog(context);
                inquiryDialog.setMessage("是否下载百度地图？").setNoOnclickListener("取消", new InquiryDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        inquiryDialog.dismiss();
                    }
                }).setYesOnclickListener("确定", new InquiryDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://map.baidu.com/zt/client/index/")));
                        inquiryDialog.dismiss();
                    }
                }).show();
            }
        }

        @JavascriptInterface
        public void pay(int pay, String orderString, String id) {
            // Sends the order string to the unified-pay plugin on the channel the page selects: 0
            // uses "03", 1 uses "01" and 2 uses "02". Any other value sends nothing but still sets
            // isRestart and orderId. isRestart makes the next onRestart reload the page.
            isRestart = true;
            orderId = id;
            UnifyPayRequest req = new UnifyPayRequest();
            switch (pay) {
                case 0:
                    req.payChannel = "03";
                    req.payData = orderString;
                    payPlugin.sendPayRequest(req);
                    break;
                case 1:
                    req.payChannel = "01";
                    req.payData = orderString;
                    payPlugin.sendPayRequest(req);
                    break;
                case 2:
                    req.payChannel = "02";
                    req.payData = orderString;
                    payPlugin.sendPayRequest(req);
                    // Posted right after the channel 2 request; with MAIN thread mode, onWxEvent
                    // loads the order list page on the main thread.
                    EventBus.getDefault().post(new WxEvent(1, Api.WAP_URL + "tmpl/member/order_list.html"));
                    break;
            }
        }

        @JavascriptInterface
        public void savePicture(String url) {
            // The file is named by local time to the second (yyyyMMddHHmmss, 14 digits), so two
            // saves in the same second use the same name. The download blocks the bridge thread,
            // not the main thread. Failures are only printed, and the page gets no result either
            // way.
            Calendar calendar = new GregorianCalendar();
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String time = f.format(calendar.getTime());
            try {
                Bitmap bm = getImage(url);
                saveFile(bm, "/" + time + ".jpg");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getLocation() {
            // Returned synchronously to the calling script: the last "lng,lat" pair, or the
            // failure text 定位失败 while no fix has arrived.
            if (addressInfo == null || addressInfo.isEmpty()) {
                return "定位失败";
            }
            return addressInfo;
        }
    }

    /**
     * 回调
     */
    class Handler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            // For FLAG_AliPay, resultStatus "9000" shows success and loads PAY_RETURN for orderId,
            // "4000" reloads with a failure toast, and "6001", "6002" or any other status reload
            // with a cancel toast.
            super.handleMessage(msg);
            switch (msg.what) {
                case FLAG_AliPay:
                    // Unchecked cast; it holds because FLAG_AliPay messages are sent only by the
                    // pay thread with the payV2 result map as obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    switch (resultStatus) {
                        case "9000":
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                            baseView.showToast("支付成功");
                            baseView.webView().loadUrl(Api.PAY_RETURN + "?isapp=android&order_id=" + orderId);
                            break;
                        case "4000":// "操作失败"
                            webView.reload();
                            baseView.showToast("支付失败");
                            break;
                        case "6001":// "用户取消"
                            webView.reload();
                            baseView.showToast("取消支付");
                            break;
                        case "6002"://网络连接出错
                        default:
                            webView.reload();
                            baseView.showToast("取消支付");
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * qq登录回调类
     */
    private class BaseUiListener implements IUiListener {
        /**
         * First stage of QQ login: reads openid, access_token and expires_in from the
         * authorisation response and passes them to qq_Login to obtain the unionid.
         */
        @Override
        public void onComplete(Object response) {
            //解析授权返回的openid、access_token、expires_in
            JSONObject userInfo = JSONObject.parseObject(response.toString());
            String openid = userInfo.getString("openid");
            String access_token = userInfo.getString("access_token");
            String expires_in = userInfo.getString("expires_in");
            //获取unionid
            qq_Login(access_token, openid, expires_in);

        }

        @Override
        public void onError(UiError uiError) {
            baseView.showToast("授权失败");

        }

        @Override
        public void onCancel() {
            baseView.showToast("授权取消");
        }
    }

    public void onRestart() {
        // The host activity calls this on restart: it reloads once after a unified-pay hand-off
        // started by pay(), then clears the flag so later restarts do not reload.
        if (isRestart) {
            webView.reload();
        }
        isRestart = false;
    }

    public void onDestroy() {
        // Undoes initView's EventBus registration and stops the location client if permissions
        // were granted and it was started.
        EventBus.getDefault().unregister(this);
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }
}
