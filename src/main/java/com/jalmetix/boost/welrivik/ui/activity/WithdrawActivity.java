/*
 * Shows a withdrawal web page in a WebView built in code and lets that page exchange data with the
 * app. start() adds a userId query parameter to the given URL and passes it in the "web_url"
 * extra, which onCreate loads after setting up the WebView, its clients and a JavaScript bridge. A
 * local broadcast receiver registered in onCreate hands a login code to sendWeChatCode, which
 * passes it into the page. onDestroy tears down the WebView and unregisters the receiver. onPause
 * and onResume forward the lifecycle to the WebView while it exists.
 */
package com.jalmetix.boost.welrivik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvelix.common.ui.view.HorizontalProgressBar;

import app.IdRes;
import app.LayoutRes;
import app.ui.activity.BaseActivity;
import app.welrivik.WelriVikController;
import app.welrivik.service.AdSdk;
import app.reward.user.UserInfoStore;
import model.PromoInfo;
import model.WebAppBridge;
import wechat.WeChatLoginReceiver;
import withdraw.web.WithdrawCallbackImpl;
import withdraw.web.WithdrawChromeClient;
import withdraw.web.WithdrawWebViewClient;
import app.core.Logger;
import app.ui.mvp.base.MvpView;
import common.text.StringUtils;

public final class WithdrawActivity extends BaseActivity<MvpView> {
    /**
     * The log tag is the simple class name, "WithdrawActivity".
     */
    public static final Logger LOG = Logger.create(WithdrawActivity.class.getSimpleName());

    public LinearLayout container;
    public HorizontalProgressBar progressBar;
    public WebView webView;
    /**
     * Set to true in onDestroy, after the WebView has been blanked but before it is detached and
     * destroyed.
     */
    public boolean destroyed;
    /**
     * Kept so onDestroy can unregister the same receiver instance that onCreate registered.
     */
    public WeChatLoginReceiver weChatLoginReceiver;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        // With a null or empty url no extra is added, so onCreate loads nothing and the page stays
        // blank.
        if (!TextUtils.isEmpty(url)) {
            UserInfoStore userInfoStore = (UserInfoStore) AdSdk.Services.INSTANCE.userInfoStore;
            PromoInfo userInfo = userInfoStore.loadUserInfo(context);
            // With no stored user the parameter is still appended, as "userId=" with an empty
            // value. Otherwise it is the stored name followed by randomCode(4).
            String user = userInfo == null ? "" : userInfo.name + WelriVikController.InstanceHolder.INSTANCE.randomCode(4);
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("userId", user);

            url = builder.build().toString();
            StringUtils.logConcat("url ===> ", url, LOG);
            intent.putExtra("web_url", url);
        }
        context.startActivity(intent);
    }

    /**
     * Calls the page's JavaScript function onGetWeChatCode with the code as a single-quoted
     * string. A null code is concatenated as the text null, giving onGetWeChatCode('null').
     */
    public void sendWeChatCode(String code) {
        LOG.debug("onWeChatLogin");

        // Escape the code so it stays inside the JavaScript string literal
        String safeCode = code == null ? null : code.replace("\\", "\\\\").replace("'", "\\'");
        final String url_js = "javascript:onGetWeChatCode('" + safeCode + "')";
        // After onDestroy the field is null, so a code that arrives late is dropped.
        if (webView != null) {
            // The value returned by the page function is ignored.
            webView.evaluateJavascript(url_js, value -> {
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_withdraw);
        container = findViewById(IdRes.fl_withdraw_container);
        progressBar = findViewById(IdRes.pb_withdraw_progress);

        // The WebView is created here rather than inflated, then added to the container with
        // match-parent size in both directions.
        webView = new WebView(this);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(webView, layoutParams);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); //支持js
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        // Pages cannot load file URLs from the device.
        settings.setAllowFileAccess(false);
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置字体默认缩放
        settings.setTextZoom(100);
        // Allows some HTTP content inside HTTPS pages, under WebView's compatibility rules.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        WithdrawChromeClient chromeClient = new WithdrawChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        WithdrawWebViewClient webViewClient = new WithdrawWebViewClient(this);
        webView.setWebViewClient(webViewClient);

        // The bridge wraps the callback and is exposed to page JavaScript as the global object
        // "Native".
        WithdrawCallbackImpl callback = new WithdrawCallbackImpl(this);
        WebAppBridge bridge = new WebAppBridge(callback);
        webView.addJavascriptInterface(bridge, "Native");

        Intent intent = getIntent();
        if (intent != null) {
            String webUrl = intent.getStringExtra("web_url");

            // The URL is loaded only when start() put a non-empty "web_url" extra into the intent.
            if (webView != null && !TextUtils.isEmpty(webUrl)) {
                webView.loadUrl(webUrl);
            }
        }

        // The receiver gets sendWeChatCode as its handler. Because it is registered with
        // LocalBroadcastManager, only in-process broadcasts with this action reach it.
        this.weChatLoginReceiver = new WeChatLoginReceiver(this::sendWeChatCode);
        LocalBroadcastManager.getInstance(this).registerReceiver(weChatLoginReceiver,
                new IntentFilter("fancyclean.boost.antivirus.junkcleaner.cn.we_chat_login"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown order: blank the page, detach from the parent, stop, clear, then destroy.
        // Nulling the field afterwards makes the null checks in the other methods skip the
        // destroyed view.
        if (webView != null) {
            // Load empty content before tearing the WebView down
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            destroyed = true;
            ((ViewGroup) webView.getParent()).removeAllViews();
            webView.stopLoading();
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        // The field is nulled so a repeated call does not unregister twice.
        if (this.weChatLoginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(weChatLoginReceiver);
            this.weChatLoginReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }
    }
}
