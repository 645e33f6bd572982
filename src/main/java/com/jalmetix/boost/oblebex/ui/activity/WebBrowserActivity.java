/*
 * Runs an in-app browser screen that switches between a home page of shortcut tiles and a WebView,
 * with a location bar above and a bottom bar below. Launch and new intents, a pending shortcut url
 * and results for request codes 4 and 5 all end in loadInputUrl, which turns stored text into a
 * url or a search query. The two bars report taps as index codes to anonymous handlers that
 * navigate, toggle dark mode, toggle bookmarks or start the exit, and onSuggestionsCleared
 * rechecks the bookmark icon against the bookmark database and redirectMap. FullscreenChromeClient
 * feeds title, icon and progress back into the bars and takes over the window for full-screen
 * video. Exiting runs once, clearing history and handing a window snapshot to the exit animation
 * view.
 */
package com.jalmetix.boost.oblebex.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;


import com.airbnb.lottie.LottieAnimationView;
import com.jalmetix.boost.oblebex.service.ClearWebBrowserHistoriesService;
import com.jalmetix.boost.oblebex.ui.presenter.WebBrowserPresenter;
import com.jalmetix.boost.oblebex.ui.view.BrowserBottomBar;
import com.jalmetix.boost.oblebex.ui.view.BrowserLocationBar;
import com.jalmetix.boost.oblebex.ui.view.ExitInhaleAnimView;
import com.welvelix.common.ui.view.ThWebView;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import app.AppAnimations;
import app.AppResources;
import app.ColorRes;
import app.DrawableRes;
import app.IdRes;
import app.IntegerRes;
import app.LayoutRes;
import app.MenuRes;
import app.StringResources;
import app.reminder.AdLoader;
import browser.model.PageSummary;
import browser.model.WebUrlRecord;
import app.browser.storage.BookmarkManager;
import app.browser.storage.ObleBexPrefs;
import app.browser.ui.activity.BaseSecureActivity;
import app.browser.ui.activity.BookmarkClickListener;
import app.browser.ui.activity.BookmarkTipRunnable;
import app.browser.ui.activity.BrowserWebViewClient;
import app.browser.ui.activity.DownloadPermissionListener;
import app.browser.ui.activity.DownloadStartListener;
import app.browser.ui.activity.EditUrlClickListener;
import app.browser.ui.activity.ExitAnimationListener;
import app.browser.ui.activity.ExitInhaleViewCallback;
import app.browser.ui.activity.ProgressUpdateRunnable;
import app.browser.ui.activity.ShakeAnimationListener;
import app.browser.ui.adapter.ShortcutAdapter;
import app.oblebex.ui.animation.LocationBarHideListener;
import app.oblebex.bookmark.view.BrowserHistoryView;
import app.oblebex.bookmark.view.BrowserSuggestionView;
import app.util.CommonUtils;
import app.util2.ReminderUtils;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.NativeAdPresenter;
import app.runtimepermission.RuntimePermissionManager;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import app.lib.common.ui.view.BrowserSession;
import app.util4.AppUtils;
import app.util4.DensityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@PresenterBinding(WebBrowserPresenter.class)
public class WebBrowserActivity extends BaseSecureActivity<BrowserHistoryView> implements BrowserSuggestionView, PopupMenu.OnMenuItemClickListener {
    public static final Logger LOG = Logger.forClass(WebBrowserActivity.class);

    /**
     * Checked by the save dialog before an image download; when it is not held, the same array is
     * requested and DownloadPermissionListener continues with the url and MIME type.
     */
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    public View homePageView;
    public WebView webView;
    public LinearLayout navigationLayout;
    public TextView titleView;
    public RelativeLayout urlMainLayout;
    public BrowserLocationBar locationBar;
    public BrowserBottomBar bottomBar;
    public ShortcutAdapter shortcutAdapter;
    public PopupMenu popupMenu;
    public RelativeLayout exitCompleteLayout;
    public ExitInhaleAnimView exitInhaleAnimView;
    public BookmarkManager bookmarkManager;
    public FullscreenChromeClient chromeClient;
    public NativeAdPresenter nativeAdPresenter;
    /**
     * Raw text to load, not always a url: handleIntent, loadPendingUrl and onActivityResult store
     * it, and loadInputUrl decides whether it is a url or a search query.
     */
    public String url;
    /**
     * Set by onShowFileChooser; onActivityResult for request code 3 answers it and sets it back to
     * null.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Wall-clock time of the last intent that handleIntent actually loaded; intents that only show
     * the blank page leave it unchanged.
     */
    public long startTime;
    public String lastUrl;
    public Handler handler;
    public RuntimePermissionManager permissionManager;
    public BrowserSession browserSession;
    /**
     * Moved into url and cleared by loadPendingUrl, so a pending shortcut url loads only once.
     */
    public String pendingUrl = null;
    /**
     * True while the home page view covers the WebView; showHomePage sets it, showBrowserView
     * clears it, and back, forward, exit and the back key branch on it.
     */
    public boolean inHomePage = false;
    /**
     * Maps a url to the target it redirected to; findBookmark consults it when the url itself has
     * no bookmark, so a page reached by redirect still shows as bookmarked.
     */
    public Map<String, RedirectInfo> redirectMap = new HashMap<>();
    /**
     * Latch for clearHistoryAndExit: once true, later calls from the exit button, the dialog or
     * the back key do nothing, so the exit sequence cannot start twice.
     */
    public boolean exitStarted = false;

    /**
     * Started at the end of onCreate and released in onDestroy.
     */
    public AdLoader adLoader = new AdLoader(this, "I_SafeBrowserMain");

    public final ShortcutAdapter.ShortcutListener shortcutListener = new ShortcutAdapterListener(this);
    public String loadedResourceUrl;

    /**
     * Index 0 loads the blank page, 1 reloads and refreshes the bars, 2 stops loading; any other
     * index matches no case and does nothing.
     */
    public BrowserLocationBar.LocationBarListener locationBarListener = new LocationBarActionHandler(this) {
        public void onLocationAction(BrowserLocationBar locationBar, int index) {
            switch (index) {
                case 0:
                    WebBrowserActivity.this.loadBlankPage();
                    AnalyticsTracker.getInstance().checkInitialized();
                    break;
                case 1:
                    WebBrowserActivity.this.webView.reload();
                    // reload() returns before the page loads, so this refresh shows the history
                    // and bookmark state at the moment of the tap; onReceivedTitle updates the
                    // buttons again later.
                    refreshNavigation(WebBrowserActivity.this);
                    break;
                case 2:
                    WebBrowserActivity.this.webView.stopLoading();
                    break;
            }

        }
    };

    /**
     * Indexes 1 and 2 move through history, 3 toggles dark mode, 4 exits and 5 toggles the
     * bookmark of the current page; any other index does nothing.
     */
    public BrowserBottomBar.BottomBarListener bottomBarListener = new BottomBarActionHandler(this) {
        public void onBottomAction(BrowserBottomBar bottomBar, int index) {
            WebUrlRecord record;
            switch (index) {
                case 1:
                    // goBack() acts only on the WebView, so from the home page the WebView is
                    // shown first; otherwise the navigation would happen behind the home page
                    // view.
                    if (WebBrowserActivity.this.inHomePage) {
                        WebBrowserActivity.this.showBrowserView();
                    }

                    WebBrowserActivity.this.webView.goBack();
                    break;
                case 2:
                    if (WebBrowserActivity.this.inHomePage) {
                        WebBrowserActivity.this.showBrowserView();
                    }

                    WebBrowserActivity.this.webView.goForward();
                    break;
                case 3:
                    // Disabling needs a reload because the style element injected earlier stays in
                    // the loaded page; enabling injects the style into the current page through a
                    // post to the WebView.
                    if (ObleBexPrefs.isDarkModeEnabled(WebBrowserActivity.this)) {
                        ObleBexPrefs.prefs.putBoolean(WebBrowserActivity.this, "is_dark_mode_enabled", false);
                        WebBrowserActivity.this.webView.reload();
                        Toast.makeText(WebBrowserActivity.this, StringResources.toast_dark_mode_disabled, Toast.LENGTH_SHORT).show();
                        AnalyticsTracker.getInstance().checkInitialized();
                    } else {
                        ObleBexPrefs.prefs.putBoolean(WebBrowserActivity.this, "is_dark_mode_enabled", true);
                        WebBrowserActivity.this.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                injectNightMode(WebBrowserActivity.this);
                            }
                        });
                        Toast.makeText(WebBrowserActivity.this, StringResources.toast_dark_mode_enabled, Toast.LENGTH_SHORT).show();
                        AnalyticsTracker.getInstance().checkInitialized();
                    }

                    // Whichever way the toggle went, the status bar, home page, url box, bar
                    // icons, bookmark icon and shortcut tiles are repainted; applyThemeColors
                    // reads the preference itself, so the write above must come first.
                    WebBrowserActivity.this.getWindow().setStatusBarColor(CommonUtils.getBrowserBarColor(WebBrowserActivity.this));
                    WebBrowserActivity.this.applyThemeColors();
                    BrowserBottomBar barView = WebBrowserActivity.this.bottomBar;
                    barView.exitButton.setColorFilter(barView.resolveIconColor(true));
                    WebBrowserActivity.this.updateNavigationButtons();
                    WebBrowserActivity.this.onSuggestionsCleared();
                    WebBrowserActivity.this.shortcutAdapter.notifyDataSetChanged();
                    WebBrowserActivity.this.bottomBar.applyDarkModeIcon();
                    WebBrowserActivity.this.bottomBar.applyBackgroundColor();
                    WebBrowserActivity.this.locationBar.applyBackgroundColor();
                    break;
                case 4:
                    // From the home page the exit starts at once; while a page is shown a
                    // confirmation dialog comes first, and its exit button reaches
                    // clearHistoryAndExit through exitFromDialog.
                    if (!WebBrowserActivity.this.inHomePage) {
                        (new ExitConfirmDialogFragment()).showHost(WebBrowserActivity.this, "ExitWebBrowserConfirmDialogFragment");
                    } else {
                        WebBrowserActivity.this.clearHistoryAndExit();
                    }
                    break;
                case 5:
                    // A bookmark found for the current url, directly or through redirectMap, makes
                    // this tap a delete request; with none, title, url and favicon go to the
                    // presenter's onHistoryItemReady and the bookmark icon is repainted.
                    if (WebBrowserActivity.this.webView != null && !WebBrowserActivity.this.isDestroyed()) {
                        record = WebBrowserActivity.this.findBookmark(WebBrowserActivity.this.webView.getUrl());
                    } else {
                        record = null;
                    }

                    if (record != null) {
                        long bookmarkId = record.id;
                        DeleteBookmarkDialogFragment dialog = new DeleteBookmarkDialogFragment();
                        Bundle bundle = new Bundle();
                        // The id travels in the fragment's arguments, which the framework keeps
                        // when it recreates the dialog.
                        bundle.putLong("bookmark_id", bookmarkId);
                        dialog.setArguments(bundle);
                        dialog.showHost(WebBrowserActivity.this, "DeleteCurrentBookmarkConfirmDialogFragment");
                    } else {
                        WebBrowserActivity.this.getPresenter().onHistoryItemReady(WebBrowserActivity.this.webView.getTitle(), WebBrowserActivity.this.webView.getUrl(), WebBrowserActivity.this.webView.getFavicon());
                        WebBrowserActivity.this.onSuggestionsCleared();
                    }
            }

        }
    };

    public static void openBlankPage(WebBrowserActivity activity) {
        activity.loadBlankPage();
    }

    /**
     * Used after a reload: re-tints the exit button and syncs back/forward enablement and the
     * bookmark icon with the WebView's current state.
     */
    public static void refreshNavigation(WebBrowserActivity activity) {
        BrowserBottomBar bar = activity.bottomBar;
        bar.exitButton.setColorFilter(bar.resolveIconColor(true));
        activity.updateNavigationButtons();
        activity.onSuggestionsCleared();
    }

    // Injects the night mode stylesheet (a raw resource) into the current page as Base64
    public static void injectNightMode(WebBrowserActivity activity) {
        WebView view = activity.webView;
        // Builds a javascript: url whose script appends a style element to the page head; the CSS
        // goes in as Base64 and atob decodes it in the page, so quotes or line breaks in the CSS
        // cannot end the script string early.
        StringBuilder sb = new StringBuilder("javascript:(function() {var parent = document.getElementsByTagName('head').item(0);var style = document.createElement('style');style.type = 'text/css';style.innerHTML = window.atob('");
        InputStream in = activity.getResources().openRawResource(AppResources.night_mode);
        byte[] buffer = new byte[0];

        try {
            // available() sizes the buffer and a single read() fills it; the stream is closed in
            // finally whether or not reading failed.
            buffer = new byte[in.available()];
            in.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        view.loadUrl(sb.append(Base64.encodeToString(buffer, 2)).append("');parent.appendChild(style)})();").toString());
    }

    /**
     * Called by the exit confirmation dialog's positive button.
     */
    public static void exitFromDialog(WebBrowserActivity activity) {
        activity.clearHistoryAndExit();
    }

    /**
     * Called by the delete-bookmark dialog with the id it received in its arguments.
     */
    public static void deleteBookmark(WebBrowserActivity activity, long id) {
        activity.getPresenter().onHistoryRemoved(id);
    }

    public static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        } else {
            if (!url.contains("://")) {
                url = "http://" + url;
            }

            return Patterns.WEB_URL.matcher(url).matches();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean shouldShowAd() {
        return false;
    }

    /**
     * Repaints the bottom bar's bookmark button from the WebView's current url: the home page
     * check wins first and uses the resolveIconColor(false) tint, a bookmarked url (also through
     * redirectMap) gets the highlight icon, and anything else gets the plain icon with the
     * resolveIconColor(true) tint.
     */
    @Override
    public void onSuggestionsCleared() {
        String url = this.webView.getUrl();
        BrowserBottomBar bar = this.bottomBar;
        boolean added = this.findBookmark(url) != null;
        BrowserBottomBar.logger.info("==> showAddedBookmark, added: " + added);
        if (bar.inHomePage) {
            bar.bookmarkButton.setColorFilter(bar.resolveIconColor(false));
        } else if (added) {
            // The filter is removed so the highlight drawable shows its own colors instead of the
            // tint.
            bar.bookmarkButton.clearColorFilter();
            bar.bookmarkButton.setImageResource(DrawableRes.ic_vector_bookmark_highlight);
        } else {
            bar.bookmarkButton.setImageResource(DrawableRes.ic_vector_browser_bookmark);
            bar.bookmarkButton.setColorFilter(bar.resolveIconColor(true));
        }
    }

    /**
     * Override configurations reach the base class only above API level 25 (N_MR1); on 25 and
     * lower they are dropped.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.applyOverrideConfiguration(overrideConfiguration);
        }
    }

    /**
     * Runs the exit sequence once: clears the WebView's back/forward list, queues
     * ClearWebBrowserHistoriesService with clear_all set, snapshots the window into a bitmap for
     * the exit animation view, then shows the vacuum image and starts a 200 ms slide. The
     * remaining steps continue in the listeners attached to the slide, the inhale view and the
     * Lottie view.
     */
    public final void clearHistoryAndExit() {
        if (!this.exitStarted) {
            this.exitStarted = true;
            this.webView.clearHistory();
            Intent clearIntent = new Intent(this, ClearWebBrowserHistoriesService.class);
            clearIntent.putExtra("clear_all", true);
            ClearWebBrowserHistoriesService.enqueue(this, clearIntent);
            View viewRoot = this.getWindow().getDecorView().getRootView();
            // The drawing cache is on only for the snapshot and is switched off again right after
            // the copy.
            viewRoot.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(viewRoot.getDrawingCache());
            viewRoot.setDrawingCacheEnabled(false);
            TextView tvGreatView = this.findViewById(IdRes.tv_great);
            TextView tvDataClean = this.findViewById(IdRes.tv_data_cleaned);
            ImageView ivVacuumCleaner = this.findViewById(IdRes.iv_vacuum_cleaner);
            LottieAnimationView lottieAnimationView = this.findViewById(IdRes.lottie_animation);
            ExitAnimationListener exitAnimationListener = new ExitAnimationListener(this);
            lottieAnimationView.addAnimatorListener(exitAnimationListener);
            ExitInhaleViewCallback exitInhaleAnimViewCallback = new ExitInhaleViewCallback(this, lottieAnimationView, tvDataClean, tvGreatView);
            this.exitInhaleAnimView.setExitInhaleAnimListener(exitInhaleAnimViewCallback);
            this.exitInhaleAnimView.setBitmap(bitmap);
            ivVacuumCleaner.setVisibility(View.VISIBLE);
            // Slides from its full height below its laid-out place up to half that height; for a
            // 200 px image translationY runs from 200 to 100 over 200 ms.
            ObjectAnimator vacuumCleanerAnim = ObjectAnimator.ofFloat(ivVacuumCleaner, View.TRANSLATION_Y,
                    ivVacuumCleaner.getHeight(), ivVacuumCleaner.getHeight() / 2.0f);
            vacuumCleanerAnim.setDuration(200L);
            vacuumCleanerAnim.setInterpolator(new LinearInterpolator());
            ShakeAnimationListener exitInhaleAnimListener = new ShakeAnimationListener(this, ivVacuumCleaner);
            vacuumCleanerAnim.addListener(exitInhaleAnimListener);
            vacuumCleanerAnim.start();
        }
    }

    public final WebUrlRecord findBookmark(String url) {
        WebUrlRecord bookmarkInfo = null;
        if (url != null) {
            bookmarkInfo = this.bookmarkManager.database.findByUrl(url);
            if (bookmarkInfo == null && this.redirectMap.containsKey(url)) {
                RedirectInfo redirectUrlInfo = this.redirectMap.get(url);
                // containsKey is also true for a key mapped to null, hence this second check.
                if (redirectUrlInfo != null) {
                    bookmarkInfo = this.bookmarkManager.findByUrl(redirectUrlInfo.url);
                }
            }

            LOG.info(new StringBuilder("GetBookmarkInfo of url: ").append(url).append(", Is Null: ").append(bookmarkInfo == null).toString());
            LOG.info(new StringBuilder("Redirect Url Map: ").append(this.redirectMap).toString());
        }

        return bookmarkInfo;
    }

    /**
     * The data uri wins over the url extra. A null intent, or one with neither data nor a
     * non-empty extra, only shows the blank page. Otherwise the blank page is loaded, then
     * loadInputUrl runs; if the found text trims to empty, url keeps its earlier value and that
     * value is loaded again.
     */
    public final void handleIntent(Intent intent) {
        String url;
        if (intent == null) {
            this.loadBlankPage();
        } else {
            Uri data = intent.getData();
            if (data != null) {
                url = data.toString();
                if (!TextUtils.isEmpty(url.trim())) {
                    this.url = url.trim();
                }
            } else {
                url = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    if (!TextUtils.isEmpty(url.trim())) {
                        this.url = url.trim();
                    }
                } else {
                    this.loadBlankPage();
                    return;
                }
            }

            this.loadBlankPage();
            this.loadInputUrl();
            this.startTime = System.currentTimeMillis();
        }
    }

    /**
     * Hides the home page and shows the location bar and WebView, then resets the favicon to the
     * default image; onReceivedIcon later replaces it with the page's own icon.
     */
    public final void showBrowserView() {
        this.inHomePage = false;
        this.locationBar.setVisibility(View.VISIBLE);
        this.locationBar.setInHomePageMode(false);
        this.bottomBar.setInHomePageMode(false);
        this.homePageView.setVisibility(View.GONE);
        this.webView.setVisibility(View.VISIBLE);
        BrowserLocationBar bar = this.locationBar;
        int defaultFavIcon = DrawableRes.ic_web_browser_fav_icon_default;
        BrowserLocationBar.logger.info("==> showFavIcon");
        if (!bar.inHomePage) {
            bar.faviconView.setImageResource(defaultFavIcon);
        }
    }

    public final void loadBlankPage() {
        this.webView.loadUrl("about:blank");
    }

    /**
     * Loads the url a shortcut left in pendingUrl, as if it had been typed.
     */
    public final void loadPendingUrl() {
        // With nothing pending, url keeps its current value and is loaded again.
        if (this.pendingUrl != null) {
            this.url = this.pendingUrl;
            this.pendingUrl = null;
        }
        this.loadInputUrl();
    }

    public final void loadInputUrl() {
        this.showBrowserView();
        String url = this.url;
        if (isValidUrl(url)) {
            if (!url.contains("://")) {
                url = "http://" + url;
            }
        } else {
            String baseUrl = "http://www.google.com/search?q=";

            try {
                // The search base switches when ReminderUtils.getUserId returns CN in any letter
                // case.
                if (ReminderUtils.getUserId(this).equalsIgnoreCase("CN")) {
                    baseUrl = "http://www.baidu.com/s?wd=";
                }

                String enurl = "";
                // A null url encodes to an empty query, so it still opens the search page with no
                // terms.
                if (url != null) {
                    enurl = URLEncoder.encode(url, "UTF-8");
                }

                url = baseUrl + enurl;
            } catch (UnsupportedEncodingException e) {
                url = null;
            }
        }

        // url stays null only when UTF-8 encoding throws, and then nothing loads. Loading the page
        // already shown becomes a reload; otherwise the bar shows the url as its title until
        // onReceivedTitle replaces it.
        if (url != null) {
            if (url.equals(this.webView.getUrl())) {
                this.webView.reload();
            } else {
                this.locationBar.setTitle(url);
                this.webView.loadUrl(url);
            }
        }
    }

    /**
     * Replaces the shortcut tiles with the given list. Once the bookmark tip has been shown, it
     * waits 200 ms and then checks space: home page height minus 56 dp minus the navigation layout
     * height must be at least 250 dp before a native banner is created. Example at density 3: 1200
     * px minus 168 minus 600 leaves 432 px, below 750 px, so no ad.
     */
    @Override
    public void showSuggestions(List<PageSummary> history) {
        this.shortcutAdapter.shortcuts = history;
        this.shortcutAdapter.notifyDataSetChanged();
        if (ObleBexPrefs.prefs.getBoolean(this, "has_shown_bookmark_tip", false)) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    double availableHeight = (double) (WebBrowserActivity.this.homePageView.getHeight() - DensityUtils.dpToPx(WebBrowserActivity.this, 56.0F) - WebBrowserActivity.this.navigationLayout.getHeight());
                    if (availableHeight >= DensityUtils.dpToPx(WebBrowserActivity.this, 250.0F)) {
                        if (WebBrowserActivity.this.nativeAdPresenter != null) {
                            // Any earlier presenter is destroyed before a new banner is requested.
                            WebBrowserActivity.this.nativeAdPresenter.destroy(WebBrowserActivity.this);
                        }

                        CardView cardView = WebBrowserActivity.this.findViewById(IdRes.cv_ad_container);
                        LinearLayout adContainer = WebBrowserActivity.this.findViewById(IdRes.ll_ad_container);
                        adContainer.setBackgroundColor(Color.WHITE);
                        AdManager.getInstance().createNativeBannerAd(WebBrowserActivity.this, "NB_SafeBrowser");
                        WebBrowserActivity.this.nativeAdPresenter = null;
                        WebBrowserActivity.LOG.error("Create AdPresenter from AD_PRESENTER_SAFE_BROWSER_MAIN_BOTTOM_CARD is null");
                    } else {
                        WebBrowserActivity.LOG.info("no space to show ad");
                    }

                }
            }, 200L);
        }

    }

    /**
     * Runs after every title update and theme toggle, so the buttons follow the WebView's own
     * history.
     */
    public final void updateNavigationButtons() {
        this.bottomBar.setBackwardButtonEnabled(this.webView.canGoBack());
        this.bottomBar.setForwardButtonEnabled(this.webView.canGoForward());
    }

    /**
     * Reads the dark mode preference itself, so callers must write the preference before calling
     * it.
     */
    public final void applyThemeColors() {
        this.homePageView.setBackgroundColor(CommonUtils.getBrowserBarColor(this));
        this.urlMainLayout.setBackgroundResource(ObleBexPrefs.isDarkModeEnabled(this) ? DrawableRes.bg_shape_et_url_dark : DrawableRes.bg_shape_et_url_regular);
        TextView textView = this.titleView;
        int textColor;
        if (ObleBexPrefs.isDarkModeEnabled(this)) {
            textColor = this.getResources().getColor(ColorRes.browser_button_enabled_dark);
        } else {
            textColor = this.getResources().getColor(ColorRes.browser_shallow_gray);
        }

        textView.setTextColor(textColor);
    }

    /**
     * Request code 3 is the file chooser started by onShowFileChooser. Several picked files arrive
     * as ClipData, one file as getData(); a cancel or empty result passes null, which tells the
     * page nothing was chosen. The callback is nulled afterwards so it is answered only once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            if (this.fileChooserCallback != null) {
                Uri[] results = null;
                if (resultCode == RESULT_OK && data != null) {
                    ClipData clipData = data.getClipData();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            results[i] = clipData.getItemAt(i).getUri();
                        }
                    } else if (data.getData() != null) {
                        results = new Uri[]{data.getData()};
                    }
                }
                this.fileChooserCallback.onReceiveValue(results);
                this.fileChooserCallback = null;
            }
        } else if (requestCode != 4 && requestCode != 5) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            String url = data.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                this.url = url.trim();
                this.loadInputUrl();
            } else {
                this.showHomePage();
            }
        } else {
            this.showHomePage();
        }

    }

    /**
     * Handles the back key in priority order: close an open browserSession, leave full-screen
     * video, go back in WebView history (showing the WebView first if the home page covers it),
     * exit from the home page, and otherwise load the blank page.
     */
    @Override
    public void onBackPressed() {
        if (this.browserSession != null) {
            this.browserSession.close(this);
            this.browserSession = null;
        } else if (this.chromeClient != null && this.chromeClient.customView != null) {
            this.chromeClient.onHideCustomView();
        } else {
            if (this.webView.canGoBack()) {
                LOG.info("can go back");
                if (this.inHomePage) {
                    this.showBrowserView();
                }

                this.webView.goBack();
            } else if (this.inHomePage) {
                this.clearHistoryAndExit();
            } else {
                this.webView.loadUrl("about:blank");
            }

        }
    }

    /**
     * Both bars get the same landscape flag from the new configuration, so they switch layout
     * together.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.locationBar.setInLandscapeMode(newConfig.orientation == 2);
        this.bottomBar.setInLandscapeMode(newConfig.orientation == 2);
    }

    /**
     * Setup is skipped entirely when the activity is already finishing. Views are found first,
     * then the theme is applied, the shortcut grid and popup menu are built, the WebView is
     * configured and given its clients, one-time prompts are scheduled, and only then is the
     * launch intent loaded.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!this.isFinishing()) {
            // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            this.setContentView(LayoutRes.activity_webbrowser);
            this.handler = new Handler();
            this.bookmarkManager = BookmarkManager.getInstance(this);
            this.homePageView = this.findViewById(IdRes.v_home_page);
            this.titleView = this.homePageView.findViewById(IdRes.tv_title);
            this.navigationLayout = this.homePageView.findViewById(IdRes.ll_navigation);
            this.urlMainLayout = this.findViewById(IdRes.rl_url_main);
            ThinkRecyclerView recyclerView = this.findViewById(IdRes.rv_navigation_shortcuts);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(false);
            // Needs homePageView, titleView and urlMainLayout, so it must stay after the three
            // lookups above.
            this.applyThemeColors();
            this.shortcutAdapter = new ShortcutAdapter(this);
            this.shortcutAdapter.listener = this.shortcutListener;
            // The grid's column count comes from an integer resource, so it can differ per screen
            // configuration.
            GridLayoutManager layoutManager = new GridLayoutManager(this, this.getResources().getInteger(IntegerRes.grid_span_count_discovery_card_bookmark));
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(this.shortcutAdapter);
            this.urlMainLayout.setOnClickListener(new EditUrlClickListener(this));
            ImageView ivMore = this.findViewById(IdRes.iv_more);
            ivMore.setOnClickListener(new BookmarkClickListener(this));
            this.popupMenu = new PopupMenu(this, ivMore);
            this.popupMenu.inflate(MenuRes.browser_settings);
            this.popupMenu.setOnMenuItemClickListener(this);
            this.exitInhaleAnimView = this.findViewById(IdRes.view_exit_inhale_anim);
            this.webView = this.findViewById(IdRes.webview);
            this.locationBar = this.findViewById(IdRes.location_bar);
            this.locationBar.setBrowserLocationBarListener(this.locationBarListener);
            this.bottomBar = this.findViewById(IdRes.browser_bottom_bar);
            this.bottomBar.setBrowserBottomBarListener(this.bottomBarListener);
            this.bottomBar.setBackwardButtonEnabled(false);
            this.bottomBar.setForwardButtonEnabled(false);
            this.exitCompleteLayout = this.findViewById(IdRes.rl_exit_complete);
            // Long presses on the WebView now reach onCreateContextMenu, which offers to save
            // images.
            this.registerForContextMenu(this.webView);
            WebSettings webSettings = this.webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSavePassword(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            // 3145728 bytes is 3 × 1024 × 1024, a 3 MiB cache limit.
            webSettings.setAppCacheMaxSize(3145728L);
            // Cache, database and geolocation files go to private directories created by getDir.
            webSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
            webSettings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
            webSettings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
            this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            this.webView.setDownloadListener(new DownloadStartListener(this));
            // Kept in a field because onBackPressed checks its customView to leave full screen.
            this.chromeClient = new FullscreenChromeClient(this);
            this.webView.setWebChromeClient(this.chromeClient);
            this.webView.setWebViewClient(new BrowserWebViewClient(this));
            ObleBexPrefs.prefs.putBoolean(this, "has_entered_secure_browser", true);
            // First visit: the bookmark tip is posted after 200 ms. Later visits show the
            // non-cancelable shortcut suggestion once, and the flag written right after keeps it
            // from showing again.
            if (!ObleBexPrefs.prefs.getBoolean(this, "has_shown_bookmark_tip", false)) {
                this.handler.postDelayed(new BookmarkTipRunnable(this), 200L);
            } else if (!ObleBexPrefs.prefs.getBoolean(this, "has_suggest_create_shortcut", false)) {
                CreateShortcutDialogFragment fragment = new CreateShortcutDialogFragment();
                fragment.setCancelable(false);
                fragment.showHost(this, "SuggestCreateBrowserDialogFragment");
                ObleBexPrefs.prefs.putBoolean(this, "has_suggest_create_shortcut", true);
            }

            // Runs after the WebView has its settings and clients, since handleIntent loads pages
            // right away.
            this.handleIntent(this.getIntent());
            int screenOrientation = AppUtils.getScreenOrientation(this);
            this.bottomBar.setInLandscapeMode(screenOrientation == Configuration.ORIENTATION_LANDSCAPE);
            this.locationBar.setInLandscapeMode(screenOrientation == Configuration.ORIENTATION_LANDSCAPE);
            this.permissionManager = new RuntimePermissionManager(this, StringResources.title_secure_browser);
            // Paired with unregisterReceiver in onDestroy.
            this.permissionManager.registerReceiver();
            this.adLoader.load();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        WebView.HitTestResult result = this.webView.getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            LOG.info(new StringBuilder("Image hit:").append(result.getExtra()).toString());
            if (result.getExtra() != null && isValidUrl(result.getExtra())) {
                WebBrowserActivity.SaveDownloadDialogFragment.newInstance(result.getExtra(), this.webView.getUrl(), "image/*").showHost(this, "SaveDialogFragment");
            }
        }

    }

    /**
     * Listeners are removed before the exit animator is cancelled, so cancel() does not call back
     * into the activity being torn down. removeCallbacksAndMessages(null) drops every pending post
     * on handler, such as the bookmark tip and the ad space check.
     */
    @Override
    public void onDestroy() {
        LOG.info("==> onDestroy");
        this.permissionManager.unregisterReceiver();
        this.permissionManager = null;
        ExitInhaleAnimView animView = this.exitInhaleAnimView;
        ValueAnimator inhaleAnimator = animView.animator;
        if (inhaleAnimator != null) {
            inhaleAnimator.removeAllListeners();
            animView.animator.cancel();
            animView.animator = null;
        }
        this.webView.clearCache(true);
        this.webView.destroy();
        this.webView = null;
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu = null;
        }

        this.handler.removeCallbacksAndMessages((Object) null);
        this.adLoader.destroy();
        super.onDestroy();
    }

    /**
     * Only the add_shortcut item does anything, yet every click returns true, so the menu treats
     * each one as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == IdRes.add_shortcut) {
            CommonUtils.addShortcut(this);
        }

        return true;
    }

    /**
     * A re-delivered intent goes through the same handleIntent path as the launch intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }

    /**
     * webView.onPause here and webView.onResume in onResume pause and resume the page's work in
     * step with the activity.
     */
    @Override
    public void onPause() {
        this.webView.onPause();
        if (this.nativeAdPresenter != null) {
            this.nativeAdPresenter.onDisplay(this);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResume();
        if (this.nativeAdPresenter != null) {
            this.nativeAdPresenter.onRelease(this);
        }

    }

    /**
     * Reverse of showBrowserView; the WebView keeps its page and history while hidden, so back and
     * forward can return to it.
     */
    public final void showHomePage() {
        this.inHomePage = true;
        this.locationBar.setVisibility(View.GONE);
        this.locationBar.setInHomePageMode(true);
        this.bottomBar.setInHomePageMode(true);
        this.homePageView.setVisibility(View.VISIBLE);
        this.webView.setVisibility(View.GONE);
        this.getPresenter().onHistoryCleared();
    }

    /**
     * The shortcut grid's listener; a tapped shortcut opens in this activity.
     */
    public static class ShortcutAdapterListener implements ShortcutAdapter.ShortcutListener {
        public final WebBrowserActivity activity;

        public ShortcutAdapterListener(WebBrowserActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * The location bar's listener: its buttons arrive as index codes (0 home, 1 refresh, 2 stop,
     * 3 menu).
     */
    public abstract static class LocationBarActionHandler implements BrowserLocationBar.LocationBarListener {
        public final WebBrowserActivity activity;

        public LocationBarActionHandler(WebBrowserActivity activity) {
            this.activity = activity;
        }

        /**
         * Forwards every tap unchanged; the anonymous subclass in the activity decides what each
         * index does.
         */
        public void onButtonClicked(BrowserLocationBar locationBar, int index) {
            onLocationAction(locationBar, index);
        }

        public abstract void onLocationAction(BrowserLocationBar locationBar, int index);
    }

    /**
     * The bottom bar's listener: its buttons arrive as index codes (1 back, 2 forward, 3 dark
     * mode, 4 exit, 5 bookmark).
     */
    public abstract static class BottomBarActionHandler implements BrowserBottomBar.BottomBarListener {
        public final WebBrowserActivity activity;

        public BottomBarActionHandler(WebBrowserActivity activity) {
            this.activity = activity;
        }

        /**
         * Forwards every tap unchanged to onBottomAction, implemented by the activity's anonymous
         * subclass.
         */
        public void onButtonClicked(BrowserBottomBar bottomBar, int index) {
            onBottomAction(bottomBar, index);
        }

        public abstract void onBottomAction(BrowserBottomBar bottomBar, int index);
    }

    /**
     * A redirect target with a time value, stored in redirectMap; toString returns only the url,
     * which is what findBookmark's log of the map prints.
     */
    public static class RedirectInfo {
        public String url;
        public long time;

        public RedirectInfo(String url, long time) {
            this.url = url;
            this.time = time;
        }

        @Override
        public String toString() {
            return this.url;
        }
    }

    /**
     * Shown from onCreate as non-cancelable, so it closes only through its create or cancel
     * button.
     */
    public static class CreateShortcutDialogFragment extends AlertDialogFragment<WebBrowserActivity> {
        public CreateShortcutDialogFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this.getContext());
            builder.setTitle(StringResources.desc_create_game_shortcut);
            builder.messageResId = StringResources.desc_create_game_boost_shortcut;
            builder.setPositiveButton(StringResources.create, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonUtils.addShortcut(CreateShortcutDialogFragment.this.getActivity());
                }
            });
            builder.setNegativeButton(StringResources.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CreateShortcutDialogFragment.this.onHostChanged(CreateShortcutDialogFragment.this.getActivity());
                }
            });
            return builder.create();
        }
    }

    /**
     * The host activity is looked up at click time; if it is gone, the delete button does nothing.
     */
    public static class DeleteBookmarkDialogFragment extends AlertDialogFragment {
        public DeleteBookmarkDialogFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Bundle.getLong returns 0 when the key is absent.
            final long bookmarkId = this.getArguments().getLong("bookmark_id");
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this.getActivity());
            builder.messageResId = StringResources.delete_bookmark_confirm;
            builder.setPositiveButton(StringResources.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WebBrowserActivity activity = (WebBrowserActivity) DeleteBookmarkDialogFragment.this.getActivity();
                    if (activity != null) {
                        WebBrowserActivity.deleteBookmark(activity, bookmarkId);
                    }
                }
            });
            builder.setNegativeButton(StringResources.cancel, (DialogInterface.OnClickListener) null);
            return builder.create();
        }
    }

    /**
     * Exit confirmation used while a page is shown; cancel only closes the dialog.
     */
    public static class ExitConfirmDialogFragment extends AlertDialogFragment {
        public ExitConfirmDialogFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this.getActivity());
            builder.setTitle(StringResources.confirm);
            builder.messageResId = StringResources.exit_web_browser_confirm;
            builder.setPositiveButton(StringResources.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WebBrowserActivity activity = (WebBrowserActivity) ExitConfirmDialogFragment.this.getActivity();
                    if (activity != null) {
                        WebBrowserActivity.exitFromDialog(activity);
                    }
                }
            });
            builder.setNegativeButton(StringResources.cancel, (DialogInterface.OnClickListener) null);
            return builder.create();
        }
    }

    /**
     * Keeps its url, referrer and MIME type in arguments so the values survive recreation of the
     * dialog.
     */
    public static class SaveDownloadDialogFragment extends AlertDialogFragment {
        public SaveDownloadDialogFragment() {
        }

        public static WebBrowserActivity.SaveDownloadDialogFragment newInstance(String url, String referrerUrl, String mimeType) {
            WebBrowserActivity.SaveDownloadDialogFragment fragment = new WebBrowserActivity.SaveDownloadDialogFragment();
            Bundle args = new Bundle();
            args.putString("URL", url);
            args.putString("REFERRER_URL", referrerUrl);
            args.putString("MIME_TYPE", mimeType);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final String url = this.getArguments().getString("URL");
            final String mimeType = this.getArguments().getString("MIME_TYPE");
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this.getActivity());
            builder.setTitle(StringResources.save);
            builder.messageResId = StringResources.text_download_now;
            builder.setPositiveButton(StringResources.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WebBrowserActivity activity = (WebBrowserActivity) SaveDownloadDialogFragment.this.getActivity();
                    if (activity != null) {
                        // With storage permission the download starts now; without it the
                        // permission is requested and DownloadPermissionListener gets the same url
                        // and MIME type.
                        if (activity.permissionManager.hasPermissions(WebBrowserActivity.STORAGE_PERMISSIONS)) {
                            Toast.makeText(activity.getApplicationContext(), StringResources.downloading, Toast.LENGTH_SHORT).show();
                            activity.getPresenter().startDownload(url, mimeType);
                        } else {
                            activity.permissionManager.requestPermissions(WebBrowserActivity.STORAGE_PERMISSIONS, new DownloadPermissionListener(activity, url, mimeType));
                        }
                    }
                }
            });
            builder.setNegativeButton(StringResources.cancel, (DialogInterface.OnClickListener) null);
            return builder.create();
        }
    }

    /**
     * Black root of the full-screen video overlay; consuming every touch its children leave keeps
     * touches from falling through to the browser views beneath.
     */
    public static class FullscreenTouchFrame extends FrameLayout {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }

        public FullscreenTouchFrame(Context context) {
            super(context);
            this.setBackgroundColor(ContextCompat.getColor(context, ColorRes.black));
        }
    }

    /**
     * Routes page title, icon and progress into the location bar and presenter, and handles
     * full-screen video. A non-null customView means full screen is active; onBackPressed,
     * HideNavBarTask and the touch layer read it.
     */
    public static class FullscreenChromeClient extends ThWebView.DialogWebChromeClient {
        public FrameLayout customViewContainer;
        public View customView;
        public WebChromeClient.CustomViewCallback customViewCallback;
        /**
         * Orientation requested before entering full screen, restored on hide.
         */
        public int savedOrientation;
        /**
         * True while progress is 0 and a ProgressUpdateRunnable is scheduled 500 ms later; any
         * non-zero progress clears it.
         */
        public boolean resetPending = false;

        public FullscreenChromeClient(FragmentActivity activity) {
            super(activity);
        }

        /**
         * The bar counts as visible while bit 2 of the decor view's system UI flags is clear; with
         * no activity it reports false.
         */
        public static boolean isNavigationBarVisible(WebBrowserActivity.FullscreenChromeClient client) {
            Activity activity = (WebBrowserActivity) client.getActivity();
            return activity != null && (activity.getWindow().getDecorView().getSystemUiVisibility() & 2) == 0;
        }

        /**
         * ORs bits 2 and 4 into the existing flags, keeping all others; NavBarTouchListener clears
         * the same two bits.
         */
        public static void hideNavigationBar(WebBrowserActivity.FullscreenChromeClient client) {
            Activity activity = (WebBrowserActivity) client.getActivity();
            if (activity != null) {
                LOG.info("Hide navigation bar");
                int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility() | 2 | 4;
                activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }

        /**
         * A null icon is ignored. Otherwise the icon replaces the favicon unless the bar is in
         * home page mode, and it goes to both presenter icon hooks keyed by the WebView's current
         * url.
         */
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            LOG.info("==> onReceivedIcon");
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity();
            if (activity != null) {
                if (icon != null) {
                    BrowserLocationBar bar = activity.locationBar;
                    BrowserLocationBar.logger.info("==> showFavIcon");
                    if (!bar.inHomePage) {
                        bar.faviconView.setImageBitmap(icon);
                    }
                    activity.getPresenter().onHistoryIconReady(view.getUrl(), icon);
                    activity.getPresenter().onHistoryIconLoaded(view.getUrl(), icon);
                }

            }
        }

        /**
         * A null title is ignored; a new title also refreshes the back/forward buttons, keeping
         * them in step with the WebView's history.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            LOG.info("==> onReceivedTitle, title: " + title);
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity();
            if (activity != null) {
                if (title != null) {
                    activity.locationBar.setTitle(title);
                    activity.updateNavigationButtons();
                }

            }
        }

        /**
         * Progress only moves forward: a value below the bar's current one is dropped unless it is
         * 0 or less, which starts over. Example: with the bar at 60, 40 is ignored; 0 resets the
         * bar and schedules the 500 ms runnable; 100 starts the fade-out and sets the inner
         * progress bar to 0.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity();
            if (activity != null) {
                if (newProgress <= 0 || newProgress >= activity.locationBar.getProgress()) {
                    activity.locationBar.setProgress(newProgress);
                    if (activity.locationBar.getProgress() == 0) {
                        this.resetPending = true;
                        Handler handler = new Handler();
                        handler.postDelayed(new ProgressUpdateRunnable(this), 500L);
                    } else {
                        this.resetPending = false;
                    }

                    BrowserLocationBar bar = activity.locationBar;
                    if (newProgress < 100) {
                        if (!bar.inHomePage) {
                            bar.progressBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!bar.inHomePage) {
                            Animation animation = AnimationUtils.loadAnimation(bar.getContext(), AppAnimations.broswer_progress_bar_fade_out);
                            animation.setAnimationListener(new LocationBarHideListener(bar));
                            bar.progressBar.startAnimation(animation);
                            bar.progressBar.setProgress(0);
                        }
                    }

                }
            }
        }

        /**
         * The requested orientation is only logged; both overloads go through showCustomView,
         * which forces landscape.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            LOG.info("onShowCustomView, orientation:" + requestedOrientation);
            this.showCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            LOG.info("onShowCustomView");
            this.showCustomView(view, callback);
        }

        /**
         * Only one custom view at a time: a second request is refused through its own callback.
         * The first is wrapped in the video layout with a back button and the page title, an empty
         * touch layer goes on top to toggle the navigation bar, and the frame is added to the
         * decor view. Then the old orientation is saved and the window is switched to landscape,
         * full screen and keep-screen-on.
         */
        @SuppressLint("ClickableViewAccessibility")
        public final void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity();
            if (activity == null) {
                return;
            }

            if (this.customView != null) {
                callback.onCustomViewHidden();
            } else {
                this.savedOrientation = activity.getRequestedOrientation();
                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                this.customViewContainer = new FullscreenTouchFrame(activity);

                FrameLayout videoLayout = (FrameLayout) View.inflate(activity, LayoutRes.activity_web_browser_video_play, null);
                LinearLayout llContent = videoLayout.findViewById(IdRes.ll_content);
                llContent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                ImageButton ibBack = videoLayout.findViewById(IdRes.ib_back);
                ibBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FullscreenChromeClient.this.onHideCustomView();
                    }
                });
                this.customViewContainer.addView(videoLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                LinearLayout touchLayout = new LinearLayout(activity);
                touchLayout.setOnTouchListener(new NavBarTouchListener(this, activity));
                this.customViewContainer.addView(touchLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                TextView tvTitle = videoLayout.findViewById(IdRes.tv_title);
                tvTitle.setText(activity.webView.getTitle());
                decorView.addView(this.customViewContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                // customView holds the inflated layout, not the page's view; its non-null value is
                // the full-screen marker.
                this.customView = videoLayout;
                this.customViewCallback = callback;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // setSystemUiVisibility replaces all flags with this value rather than adding to
                // them.
                int uiOptions = 5895;
                activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }

        /**
         * The callback is parked on the activity and answered in onActivityResult under request
         * code 3; returning true tells the WebView the app will answer it. The picker asks for
         * local files of any type and allows several.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity();
            if (activity == null) {
                return false;
            } else {
                activity.fileChooserCallback = filePathCallback;

                try {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("*/*");
                    intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                    intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                    if (!TextUtils.isEmpty(null)) {
                        intent.setPackage(null);
                    }

                    activity.startActivityForResult(intent, 3);
                    return true;
                } catch (Exception e) {
                    return true;
                }
            }
        }

        /**
         * Undoes showCustomView: removes the frame, clears the marker fields, tells the WebView
         * the view is gone, then restores orientation, window flags and system UI. With no custom
         * view shown, only the base call runs.
         */
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            Activity activity = (WebBrowserActivity) this.getActivity();
            if (activity != null) {
                LOG.info("onHideCustomView");
                if (this.customView != null) {
                    FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                    decorView.removeView(this.customViewContainer);
                    this.customViewContainer = null;
                    this.customView = null;
                    this.customViewCallback.onCustomViewHidden();
                    activity.setRequestedOrientation(this.savedOrientation);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        }
    }
}
