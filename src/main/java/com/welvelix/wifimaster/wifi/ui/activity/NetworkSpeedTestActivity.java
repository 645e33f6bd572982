/*
 * Hosts a speed-test web page in a WebView with zoom and a custom web client. When the user
 * leaves, it shows an interstitial ad if one has loaded. checkAndFinish is the one exit path for
 * both the close button and Back: if the ad is shown, it sets finishOnResume and onResume closes
 * the screen after the ad. Otherwise the activity finishes at once.
 */
package com.welvelix.wifimaster.wifi.ui.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads2.AdManager;
import app.core.Logger;
import app.mvp.presenter.BasePresenterActivity;
import app.util4.AppUtils;
import app.ui.listener2.NetworkSpeedTestWebClient;
import ads.presenter.BannerAdPresenter;

import wifi.boost.earn.R;

public class NetworkSpeedTestActivity extends BasePresenterActivity {
    public static final Logger logger = Logger.forClass(NetworkSpeedTestActivity.class);
    /**
     * Set when an ad was shown on exit. onResume then finishes the activity once the user returns
     * from the ad.
     */
    public boolean finishOnResume = false;
    /**
     * The interstitial created in onCreate. It may be null, in which case exits skip the ad.
     */
    public BannerAdPresenter speedTestState;

    public WebView webView;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void applyOverrideConfiguration(Configuration newConfig) {
        // On API 25 and lower the override configuration is dropped. It is applied only from API
        // 26 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.applyOverrideConfiguration(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cj);

        speedTestState = AdManager.getInstance().createInterstitialAd(this, "I_NetworkSpeedTestTaskResult");
        if (speedTestState == null) {
            logger.log("Failed to create I_NetworkSpeedTestTaskResult");
        }
        AppUtils.setStatusBarColor(this.getWindow(), 268435455);

        this.webView = this.findViewById(R.id.abd);
        // The page loads before the settings below are applied. JavaScript is turned on right
        // after the call.
        this.webView.loadUrl("https://plugin.speedtest.cn/#/");
        this.webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // Pinch zoom works, but no on-screen zoom buttons are drawn.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.setWebViewClient(new NetworkSpeedTestWebClient(this));
        this.refreshLayout = this.findViewById(R.id.xo);
        // Pulling down reloads the page, but the layout is disabled right after, so the gesture
        // does nothing until something enables it.
        this.refreshLayout.setOnRefreshListener(() -> this.webView.reload());
        this.refreshLayout.setColorSchemeResources(R.color.i8, R.color.i9, R.color.i_, R.color.ia);
        this.refreshLayout.setEnabled(false);
        this.findViewById(R.id.ki).setOnClickListener(v -> this.checkAndFinish());
    }

    /**
     * Returns true when the ad was shown and the finish is left to onResume. Returns false after
     * calling finish() directly, either because no ad was loaded or because showing it failed.
     */
    public final boolean checkAndFinish() {
        if (this.speedTestState != null && this.speedTestState.isLoaded()) {
            this.finishOnResume = this.speedTestState.showAd(this).shown;
            if (this.finishOnResume) {
                return true;
            }
        }

        this.finish();
        return false;
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy and the field is cleared.
        this.webView.destroy();
        this.webView = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.finishOnResume) {
            this.finish();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back always goes through checkAndFinish.
        // ExitHandler.exit runs only when that method has already called finish().
        if (!this.checkAndFinish()) {
            ExitHandler.exit();
        }

    }
}
