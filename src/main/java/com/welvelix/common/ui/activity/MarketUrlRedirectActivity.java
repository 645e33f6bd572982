package com.welvelix.common.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.Logger;
import app.store.AnimRes;
import app.store.IdResources;
import app.store.LayoutResources;
import app.core.common.ui.web.BaseWebViewClient;
import app.ui.dialog.AlertDialogFragment;
import app.ui.tab.TabActivity;
import app.util4.AppUtils;

import com.welvelix.common.ui.view.ThWebView;

/**
 * 调 Google 应用市场打开指定的页面。
 */
public class MarketUrlRedirectActivity extends TabActivity {
  public static final Logger LOG = Logger.create(Logger.tag(""));
  public WebView webView;
  public String originalUrl;
  public boolean jumpPlayStoreDefault;
  /**
   * The no-argument Handler binds to the looper of the thread that constructs the activity, so the
   * fallback runs on the main thread.
   */
  public Handler handler = new Handler();
  /**
   * Holds at most one pending fallback. It is replaced on each page start and removed on a Play
   * redirect, a load error or finish.
   */
  public Runnable redirectTask;
  public WebViewClient webViewClient = new BaseWebViewClient() {

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      LOG.d("==> onReceivedError, url: " + failingUrl + ", description: " + description + ", errorCode: " + errorCode);

      // 忽略 market:// 链接的未知协议错误
      if (errorCode == ERROR_UNKNOWN_URL_SCHEME && failingUrl.startsWith("market://")) {
        return;
      }
      // 如果跳到 Google Play 没有成功，直接跳普通的网页
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(originalUrl));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
        LOG.e("Exception when open url", e);
      }
      view.stopLoading();
      // Removing the pending fallback stops a second external launch after this one.
      if (redirectTask != null) {
        handler.removeCallbacks(redirectTask);
      }
      finish();
    }

    // 页面开始加载时，清除定时跳转任务
    @Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
      LOG.info("onPageStarted, url=" + url);
      // Each new page start cancels the previous countdown. For a chain A → B → C, the four-second
      // fallback can only fire for whichever page started last.
      if (redirectTask != null) {
        handler.removeCallbacks(redirectTask);
        redirectTask = null;
      }
      if (!TextUtils.isEmpty(url) &&
          (url.startsWith("market://details") || url.startsWith("https://play.google.com")
          || url.startsWith("http://play.google.com"))) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The Play Store package is pinned only when it is installed and JumpPlayStoreDefault is
        // true; otherwise any app that handles the URI may open it.
        if (AppUtils.isAppInstalled(MarketUrlRedirectActivity.this, "com.android.vending") && jumpPlayStoreDefault) {
          intent.setPackage("com.android.vending");
          try {
            startActivity(intent);
          } catch (ActivityNotFoundException e) {
            LOG.e("Exception when open url with Global", e);
            try {
              startActivity(intent);
            } catch (ActivityNotFoundException e2) {
              LOG.e("Exception when open url", e2);
            }
          }
        } else {
          try {
            startActivity(intent);
          } catch (ActivityNotFoundException e) {
            LOG.e("Exception when open url", e);
          }
        }
        view.stopLoading();
        finish();
      } else {
        // The runnable captures this page's url, so the fallback opens the latest page rather than
        // originalUrl.
        redirectTask = new Runnable() {

          @Override
          public void run() {
            openUrl(MarketUrlRedirectActivity.this, url);
            finish();
          }
        };
        handler.postDelayed(redirectTask, 4000);
      }
    }
  };

  public static void openUrl(MarketUrlRedirectActivity marketUrlRedirectActivity, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      marketUrlRedirectActivity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      LOG.e("Exception when open url", e);
    }
  }

  @Override
  public void applyOverrideConfiguration(Configuration overrideConfiguration) {
    // On API 25 and below, the override configuration is dropped instead of applied.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
      return;
    }
    super.applyOverrideConfiguration(overrideConfiguration);
  }

  @Override
  public void onDestroy() {
    webView.destroy();
    webView = null;
    super.onDestroy();
  }

  @Override
  public void finish() {
    // finish is reached from the error path, the Play redirect and the fallback. Cancelling here
    // keeps an already posted fallback from firing once the activity is finishing.
    if (redirectTask != null) {
      handler.removeCallbacks(redirectTask);
    }
    super.finish();
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    webView = new ThWebView(this);
    // The WebView is never shown; it only drives redirects while the dialog is visible.
    webView.setVisibility(View.GONE);
    setContentView(webView);

    // JavaScript is enabled so that script-driven redirects in loaded pages can run.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setSavePassword(false);
    webView.setWebViewClient(webViewClient);
    originalUrl = getIntent().getStringExtra("OriginalUrl");
    webView.loadUrl(originalUrl);

    String appName = getIntent().getStringExtra("AppName");
    // Defaults to true, so the Play Store package is preferred unless the caller passes false.
    jumpPlayStoreDefault = getIntent().getBooleanExtra("JumpPlayStoreDefault", true);

    UrlRedirectDialogFragment urlRedirectDialogFragment = new UrlRedirectDialogFragment();
    Bundle arguments = new Bundle();
    arguments.putString("appName", appName);
    urlRedirectDialogFragment.setArguments(arguments);
    urlRedirectDialogFragment.showHost(this, "UrlRedirectingDialogFragment");
  }

  public static class UrlRedirectDialogFragment extends AlertDialogFragment {
    public View iconView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      @SuppressLint("InflateParams")
      View view = inflater.inflate(LayoutResources.dialog_market_url_redirect, null);
      iconView = view.findViewById(IdResources.iv_icon);

      String appName = getArguments().getString("appName");

      Builder builder = new Builder(getContext());
      if (!TextUtils.isEmpty(appName)) {
        builder.title = getArguments().getString("appName");
      } else {
        // Without an app name, the builder gets titleMode 4 instead of a title string.
        builder.titleMode = 4;
      }
      builder.customView = view;
      return builder.create();
    }

    @Override
    public void onStart() {
      super.onStart();
      // The breathing animation repeats forever, reversing each cycle. It starts in onStart and is
      // cleared in onStop, so it runs only while the dialog is started.
      Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.breath);
      animation.setRepeatMode(Animation.REVERSE);
      animation.setRepeatCount(Animation.INFINITE);
      iconView.startAnimation(animation);
    }

    @Override
    public void onStop() {
      iconView.clearAnimation();
      super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      // Every dismissal, including a cancel, reaches finishActivity.
      finishActivity();
    }
  }
}
