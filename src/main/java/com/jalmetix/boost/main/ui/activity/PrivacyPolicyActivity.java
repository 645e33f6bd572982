/*
 * Displays the privacy policy as a web page in a WebView under a title bar. onCreate builds the
 * page URL from the fixed PRIVACY_POLICY_URL and appends an optional anchor taken from the
 * launching intent before loading it. It then configures the WebView and a pull-to-refresh layout,
 * and both the page client and the refresh listener receive this activity. The WebView is
 * destroyed and released in onDestroy.
 */
package com.jalmetix.boost.main.ui.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvelix.common.ui.view.TitleBar;

import app.ColorRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.ui.activity.BaseActivity;
import app.util2.ReminderUtils;
import app.config.JalmeTixManager;
import app.ui.listener.PrivacyPolicyCloseListener;
import app.ui.listener.PrivacyPolicyRefreshListener;
import app.ui.listener.PrivacyPolicyWebViewClient;
import app.core.Logger;
import app.util4.DensityUtils;
import common.text.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrivacyPolicyActivity extends BaseActivity {

    public static final Logger LOGGER = Logger.getLogger(PrivacyPolicyActivity.class);

    @SuppressWarnings("SpellCheckingInspection")
    public static final String PRIVACY_POLICY_URL;

    static {
        // Runs once when the class is first loaded, before the URL constant is assigned.
        JalmeTixManager.getInstance().createCallback();
        PRIVACY_POLICY_URL = "https://product.vendor.example/wifiearn/privacy_policy?lan=zh&rg=cn&display_mode=embeddedview";
    }

    public WebView webView;

    public SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 25 (N_MR1) and below, the method returns before super, so the override
        // configuration is dropped and the activity keeps its base configuration there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_web_view);
        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.privacy_policy));
        configure.setBackButton(new PrivacyPolicyCloseListener(this));
        configure.apply();

        webView = findViewById(IdRes.wv_main);

        Locale locale = DensityUtils.getLocale();
        JalmeTixManager.getInstance().getListener();
        ReminderUtils.getVersionCode();
        String url = String.format(PRIVACY_POLICY_URL,
            "WifiMaster".toLowerCase(),
            locale.getLanguage().toLowerCase(locale),
            locale.getCountry().toLowerCase(locale),
            268,
            new SimpleDateFormat("yyyyMMdd", locale).format(new Date()));

        // load anchor
        final String anchor = getIntent().getStringExtra("anchor");
        // TextUtils.isEmpty is true for both null and "", so without an "anchor" extra the URL is
        // loaded as built; otherwise appendFragment receives the URL, "#" and the anchor.
        if (!TextUtils.isEmpty(anchor)) {
            url = StringUtils.appendFragment(url, "#", anchor);
        }
        StringUtils.logMessage("URL: ", url, LOGGER);
        webView.loadUrl(url);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setWebViewClient(new PrivacyPolicyWebViewClient(this));

        // Swipe refresh layout
        swipeRefreshLayout = findViewById(IdRes.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new PrivacyPolicyRefreshListener(this));
        swipeRefreshLayout.setColorSchemeResources(ColorRes.th_holo_blue_bright, ColorRes.th_holo_green_light,
            ColorRes.th_holo_orange_light, ColorRes.th_holo_red_light);
        // The refresh layout starts disabled, so a pull gesture does not reach
        // PrivacyPolicyRefreshListener while it stays that way.
        swipeRefreshLayout.setEnabled(false);

    }

    @Override
    public void onDestroy() {
        // destroy releases the WebView's resources, and the field is then nulled so the destroyed
        // view is not used again; both happen before super.onDestroy.
        webView.destroy();
        webView = null;

        super.onDestroy();
    }

}
