/*
 * Shows the user agreement page in a full-screen WebView under a title bar whose back button
 * finishes the activity. The page address is a fixed constant, optionally extended with a fragment
 * taken from the "anchor" intent extra, and page navigation is handed to
 * UserProtocolWebViewClient. The swipe-to-refresh container is tinted but switched off, and the
 * WebView is torn down in onDestroy.
 */
package com.jalmetix.boost.main.ui.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvelix.common.ui.view.TitleBar;

import app.ColorRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.ui.activity.BaseActivity;
import app.config.JalmeTixManager;
import app.ui.listener.UserProtocolWebViewClient;
import app.core.Logger;
import common.text.StringUtils;

public class UserProtocolActivity extends BaseActivity {
    public static final Logger LOG = Logger.fromClass(UserProtocolActivity.class);

    public static final String PROTOCOL_URL;

    static {
        // Runs once per process, when the class is first initialized and before PROTOCOL_URL is
        // assigned.
        JalmeTixManager.getInstance().createCallback();
        PROTOCOL_URL = "https://product.example/wifiearn/user_agreement?lan=zh&rg=cn&display_mode=embeddedview";
    }

    /**
     * Held as a field so onDestroy can destroy it; it is null after onDestroy.
     */
    public WebView webView;

    public SwipeRefreshLayout swipeRefreshLayout;

    // The override configuration is only applied above API 25.
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_web_view);

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer currentConfigure = titleBar.getConfigure();
        currentConfigure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.user_protocal));
        currentConfigure.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        currentConfigure.apply();

        webView = findViewById(IdRes.wv_main);
        String targetUrl = PROTOCOL_URL;
        // An empty or absent "anchor" extra leaves the base URL unchanged; otherwise the base URL,
        // the "#" separator and the anchor go to StringUtils.appendFragment.
        String anchor = getIntent().getStringExtra("anchor");
        if (!TextUtils.isEmpty(anchor)) {
            targetUrl = StringUtils.appendFragment(targetUrl, "#", anchor);
        }
        StringUtils.logConcat("URL: ", targetUrl, LOG);
        webView.loadUrl(targetUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new UserProtocolWebViewClient(this));

        swipeRefreshLayout = findViewById(IdRes.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(ColorRes.th_holo_blue_bright, ColorRes.th_holo_green_light, ColorRes.th_holo_orange_light, ColorRes.th_holo_red_light);
        // The colours are set but the layout is disabled, so a pull gesture never starts a
        // refresh.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and the field cleared before super.onDestroy runs.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }
}
