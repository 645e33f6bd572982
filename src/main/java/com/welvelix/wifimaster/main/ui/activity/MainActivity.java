/*
 * Runs the main screen: a two-page ViewPager with a Wi-Fi scan page and a feeds page, plus two
 * custom tab buttons whose colours are set by highlightFirstTab and highlightSecondTab. On
 * creation it builds the page list and adapter, wires the tabs, forces a remote config refresh,
 * creates the "I_AppExit" interstitial and routes the launch intent through handleJumpIntent.
 * handleJumpIntent maps action strings to feature activities and reports analytics, and
 * onNewIntent routes later intents the same way. Back presses go through a three-second
 * double-press check that can show the exit interstitial in a transparent activity.
 * openMainPageIfNeeded is a static entry that reopens this screen once a configured interval has
 * passed since the last recorded open.
 */
package com.welvelix.wifimaster.main.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.jalmetix.boost.antivirus.ui.activity.AntivirusMainActivity;
import com.jalmetix.boost.appdiary.ui.activity.AppDiaryActivity;
import com.jalmetix.boost.batterysaver.ui.activity.BatterySaverLandingActivity;
import com.jalmetix.boost.belronia.ui.activity.BelroNiaMainActivity;
import com.jalmetix.boost.lanrilor.ui.activity.ChargeBoostActivity;
import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.jalmetix.boost.tallarix.ui.activity.TallaRixActivity;
import com.jalmetix.boost.zalmenia.ui.activity.ZalmeNiaMainActivity;
import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;
import com.jalmetix.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity;
import com.jalmetix.boost.telsara.ui.activity.TelsaRaMainActivity;
import com.jalmetix.boost.braviro.ui.activity.CleanMemoryActivity;
import com.jalmetix.boost.braviro.ui.activity.ScanMemoryActivity;
import com.jalmetix.boost.alvavel.ui.activity.AlvaVelMainActivity;
import com.jalmetix.boost.toolbar.ui.activity.ToolbarSettingActivity;
import com.welvelix.common.ad.activity.LoadAndShowTransparentActivity;
import com.welvelix.wifimaster.wifi.ui.activity.ArpCheckActivity;
import com.welvelix.wifimaster.wifi.ui.activity.NetworkAccelerateActivity;
import com.welvelix.wifimaster.wifi.ui.activity.NetworkSpeedTestActivity;

import app.applock.AppLockManager;
import app.torrenor.TorreNorManager;
import app.charge.monitor.LanriLor;
import app.diary.prefs.AppDiaryPrefs;
import app.entry.ui.ExitingFragment;
import app.boost.core.feature.FeatureJumpHelper;
import app.util.AppPrefs;
import app.util.CommonUtils;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.BannerAdPresenter;
import ads.presenter.LoadableAdPresenter;
import app.remoteconfig.ConfigManager;
import app.remoteconfig.ForceRefreshPrefs;
import app.mvp.presenter.BasePresenterActivity;
import app.ui.fragment.BaseFragment;
import app.main.listener.MainActivityHolder;
import app.main.listener.MainPageChangeListener;
import wifi.connect.view.FeedsTabFragment;
import wifi.connect.view.WifiScanFragment;

import wifi.boost.earn.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BasePresenterActivity {

    public static final Logger logger = Logger.createLogger(MainActivity.class);

    public ViewPager viewPager;
    public View splashView;
    public TextView firstTabText;
    public TextView secondTabText;

    public View firstTab;
    public View secondTab;

    public MainPagerAdapter pagerAdapter;
    public LoadableAdPresenter adPresenter;

    /**
     * Elapsed-realtime of the last back press that showed the exit hint toast. It starts at 0, so
     * the first press is compared against boot time and normally falls outside the three-second
     * window.
     */
    public long lastBackPressTime = 0L;
    /**
     * Set once the exit ad has been launched from onBackPressed.
     */
    public boolean exitPending = false;
    /**
     * Read in onResume. While true and the network is connected, resuming opens
     * NetworkAccelerateActivity and clears this flag, so it fires only once.
     */
    public boolean pendingNetworkAccelerate;

    /**
     * Index 0 is the Wi-Fi scan page and index 1 is the feeds page. The adapter reads this list
     * directly, so its order fixes the page positions that the tab clicks and onKeyDown rely on.
     */
    public List<BaseFragment> fragments;

    public ImageView firstTabIcon;
    public ImageView secondTabIcon;

    /**
     * Overlay added into R.id.f1 while the exit ad is shown.
     */
    public ExitingFragment exitFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_);
        viewPager = findViewById(R.id.ab0);

        // The list must be filled before the adapter is set, because getCount and getItem read it.
        fragments = new ArrayList<>();
        fragments.add(new WifiScanFragment());
        fragments.add(new FeedsTabFragment());

        splashView = findViewById(R.id.xp);
        AdManager.getInstance().isPresenterEnabled("F_MainPageTab");
        splashView.setVisibility(View.GONE);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        firstTab = findViewById(R.id.aav);
        secondTab = findViewById(R.id.a_y);

        firstTabText = findViewById(R.id.a92);
        firstTabIcon = findViewById(R.id.nt);

        secondTabText = findViewById(R.id.a5t);
        secondTabIcon = findViewById(R.id.mb);

        // The listener gets this activity. The public static selectFirstTab and selectSecondTab
        // let holders of that reference update the tab highlight.
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));

        // A tab click both switches the page and sets the highlight directly, so the tab colours
        // change at once.
        firstTab.setOnClickListener(v -> {
            viewPager.setCurrentItem(0);
            highlightFirstTab();
        });
        secondTab.setOnClickListener(v -> {
            viewPager.setCurrentItem(1);
            highlightSecondTab();
        });

        // The flag is stored before refresh() is called, so the refresh starts with it already
        // written.
        ForceRefreshPrefs.PREFS.putBoolean(this, "force_refresh_enabled", true);
        ConfigManager.getInstance().refresh();
        AdManager adManager = AdManager.getInstance();
        // May return null. onBackPressed checks for null before using it, so a failed creation
        // only means the app exits without an ad.
        adPresenter = adManager.createInterstitialAd(this, "I_AppExit");

        if (adPresenter == null) {
            logger.error("Failed to create " + "I_AppExit");
        }
        // The method returns true only when a feature-page action matched. In that case enabling
        // TorreNor and LanriLor is skipped for this launch. Plain launches and the network page
        // actions still enable them.
        if (!handleJumpIntent(getIntent())) {
            TorreNorManager.getInstance(this).enableTorreNor();
            LanriLor.getInstance(this).enableLanriLor();
        }
    }

    /**
     * Key events go first to the feeds page's ad presenter when that fragment is attached and has
     * one. The default activity handling runs only when that presenter does not consume the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        MainPagerAdapter adapter = pagerAdapter;
        // The tag recorded by instantiateItem for page 1 is used to find the instance that the
        // FragmentManager actually holds. After state restore, that instance can differ from the
        // object in the fragments list.
        String tag = adapter.fragmentTags.get(1);
        FeedsTabFragment feedFragment = (FeedsTabFragment) adapter.fragmentManager.findFragmentByTag(tag);
        if (feedFragment != null && feedFragment.isAdded() && feedFragment.feedsAdPresenter != null) {
            handled = feedFragment.feedsAdPresenter.onKeyDown(keyCode, event);
        } else {
            handled = false;
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    // A second back press within 3 seconds exits, showing the exit ad first if it is loaded.
    @Override
    public void onBackPressed() {
        if (this.exitPending) {
            finish();
        }
        int currentItem = this.viewPager.getCurrentItem();
        // On the second page, back returns to the first page and does not count toward exiting;
        // the press time is not recorded.
        if (currentItem != 0) {
            this.viewPager.setCurrentItem(0);
            return;
        }
        // Example: the toast press happened at 10,000 ms and the next press comes at 12,500 ms.
        // The gap of 2,500 is not over 3,000, so the code goes on to exit. A press at 13,500 ms
        // gives 3,500, which shows the toast again and restarts the window.
        boolean reachedLimit = SystemClock.elapsedRealtime() - this.lastBackPressTime > 3000;
        if (reachedLimit) {
            Toast.makeText(this, R.string.a55, Toast.LENGTH_SHORT).show();
            this.lastBackPressTime = SystemClock.elapsedRealtime();
            return;
        }
        LoadableAdPresenter bannerAdPresenter = this.adPresenter;
        // With no presenter, an ad that has not loaded, or a paused presenter, the activity
        // finishes right away.
        if (bannerAdPresenter == null || !bannerAdPresenter.isLoaded() || this.adPresenter.paused) {
            super.finish();
            return;
        }
        // commitAllowingStateLoss lets the overlay be added even if the activity state has already
        // been saved, without throwing.
        this.exitFragment = new ExitingFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ExitingFragment fragment = this.exitFragment;
        ft.add(R.id.f1, fragment);
        ft.commitAllowingStateLoss();
        // The presenter is handed to LoadAndShowTransparentActivity through its static field, so
        // it must be assigned before startActivity. MainActivityHolder gets this activity as the
        // presenter's callback.
        this.adPresenter.callback = new MainActivityHolder(this);
        LoadAndShowTransparentActivity.adPresenter = this.adPresenter;
        Intent startIntent = new Intent(this, LoadAndShowTransparentActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startIntent);
        this.splashView.setVisibility(View.GONE);
        this.exitPending = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stamps the wall-clock open time each time the screen becomes visible.
        // openMainPageIfNeeded reads the "last_time_open_main_page" preference and calls this same
        // setter after it launches the screen.
        AppPrefs.setLastTimeOpenMainPage(this, System.currentTimeMillis());
    }

    /**
     * Returns early when the stored time is at or after now, for example after the clock was set
     * back. A stored value of 0 (never opened) gives a huge elapsed time, so the screen launches.
     */
    public static void openMainPageIfNeeded(Context context) {
        long currentTime = System.currentTimeMillis();
        long lastOpenMainPageTime = AppPrefs.PREFS.getLong(context, "last_time_open_main_page", 0L);
        if (lastOpenMainPageTime >= currentTime) {
            return;
        }
        long elapsed = currentTime - AppPrefs.PREFS.getLong(context, "last_time_open_main_page", 0L);
        // Comes from remote config, with a default of 86,400,000 ms (24 hours). Example: a last
        // open at T and now T+90,000,000 gives 90,000,000 > 86,400,000, so the screen opens and
        // the timestamp moves to now.
        long interval = ConfigManager.getInstance().getLong("app", "OpenMainPageAfterCloseInterval", 86400000L);
        if (elapsed > interval) {
            Intent intent = new Intent(context, MainActivity.class);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK on Android.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            AppPrefs.setLastTimeOpenMainPage(context, currentTime);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(String event) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The return value is ignored here, so TorreNor and LanriLor are only enabled from the
        // onCreate path.
        handleJumpIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.pendingNetworkAccelerate && CommonUtils.isNetworkConnected(this)) {
            NetworkAccelerateActivity.start(this);
            this.pendingNetworkAccelerate = false;
        }
    }

    public static void selectFirstTab(MainActivity activity) {
        activity.highlightFirstTab();
    }

    public static void selectSecondTab(MainActivity activity) {
        activity.highlightSecondTab();
    }

    // Opens the page named by the intent action; returns true only for the feature pages.
    public final boolean handleJumpIntent(Intent intent) {
        // With no intent or action, nothing opens and the caller sees false.
        if (intent == null || intent.getAction() == null) {
            logger.debug("checkIfJumpFeaturePage ===> intent == null || intent.getAction() == null");
            return false;
        }
        boolean startAnalysis = false;
        String pageFeature = null;
        if (intent.getAction() == null) {
            FeatureJumpHelper.LOG.debug("checkIfJumpFeaturePage ===> intent == null || intent.getAction() == null");
        } else {
            String action2 = intent.getAction();
            // The "source" extra becomes the analytics item. The shortcut actions below replace it
            // with "PinShortcut" whatever the extra holds.
            String item = intent.getStringExtra("source");
            FeatureJumpHelper.LOG.debug("action: " + action2);
            String feature;
            Intent postBoostActivityIntent;
            // Actions are compared case-insensitively, and the first match wins.
            if ("action_jump_feature_page_junk_clean".equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, ScanJunkActivity.class);
                feature = "junk_clean";
            } else if ("action_jump_feature_page_phone_booster"
                    .equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, ScanMemoryActivity.class);
                feature = "memory_boost";
            } else if (
                    "action_jump_feature_page_cpu_cooler"
                            .equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, TallaRixActivity.class);
                feature = "cpu_cooler";
            } else if ("action_jump_feature_page_notification_clean".equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, TelsaRaMainActivity.class);
                feature = "notification_cleaner";
            } else if ("action_jump_feature_page_network_analysis".equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, NetworkAnalysisMainActivity.class);
                feature = "network_analysis";
            } else if ("action_jump_feature_page_battery_saver".equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, BatterySaverLandingActivity.class);
                feature = "battery_saver";
            } else if ("action_jump_feature_page_applock".equalsIgnoreCase(action2)) {
                // App lock and clean memory open their screens themselves and leave the intent
                // null, yet they still count as matched features.
                AppLockManager.getInstance(this).openAppLock(this);
                feature = "app_lock";
                postBoostActivityIntent = null;
            } else if ("action_jump_feature_page_toolbar_setting".equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, ToolbarSettingActivity.class);
                feature = "toolbar_setting";
            } else if ("action_jump_feature_page_game_boost".equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, ZalmeNiaMainActivity.class);
                feature = "game_boost";
            } else if ("action_jump_feature_page_clean_memory"
                    .equalsIgnoreCase(action2)) {
                CleanMemoryActivity.startWithSelectedItems(this, null, true);
                feature = "clean_memory";
                postBoostActivityIntent = null;
            } else if ("action_jump_feature_page_charge_boost"
                    .equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, ChargeBoostActivity.class);
                feature = "charge_boost";
            } else if ("action_jump_feature_page_similar_photo".equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, AlvaVelMainActivity.class);
                feature = "similar_photos";
            } else if ("action_jump_feature_page_app_diary"
                    .equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, AppDiaryActivity.class);
                // Calendar field 6 is DAY_OF_YEAR. Opening the app diary stores today's day of the
                // year as the last report day.
                int day = Calendar.getInstance().get(6);
                AppDiaryPrefs.PREFS.putInt(this, "last_report_day_of_year", day);
                feature = "app_diary";
            } else if ("action_jump_feature_page_call_assistant".equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, BelroNiaMainActivity.class);
                feature = "call_assistant";
            } else if ("action_jump_feature_page_call_block_history".equalsIgnoreCase(action2)) {
                // Both call-assistant actions open the same activity. The block-history one sets
                // its own action so the target can pick that view.
                postBoostActivityIntent = new Intent(this, BelroNiaMainActivity.class);
                postBoostActivityIntent.setAction("action_jump_feature_page_block_history");
                feature = "call_assistant";
            } else if ("action_jump_feature_page_clip_board".equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, ClipboardManagerActivity.class);
                feature = "clip_board";
            } else if ("action_jump_feature_page_antivirus".equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, AntivirusMainActivity.class);
                // The antivirus actions, including the shortcut one, always mark the launch as
                // coming from a notification.
                postBoostActivityIntent.putExtra("from_notification", true);
                feature = "antivirus";
            } else if ("action_jump_feature_page_phone_booster_from_shortcut".equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, ScanMemoryActivity.class);
                item = "PinShortcut";
                feature = "memory_boost";
            } else if ("action_jump_feature_page_cpu_cooler_from_shortcut".equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, TallaRixActivity.class);
                item = "PinShortcut";
                feature = "cpu_cooler";
            } else if ("action_jump_feature_page_junk_clean_from_shortcut".equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, ScanJunkActivity.class);
                item = "PinShortcut";
                feature = "junk_clean";
            } else if ("action_jump_feature_page_antivirus_from_shortcut".equalsIgnoreCase(action2)) {
                postBoostActivityIntent = new Intent(this, AntivirusMainActivity.class);
                postBoostActivityIntent.putExtra("from_notification", true);
                item = "PinShortcut";
                feature = "antivirus";
            } else {
                postBoostActivityIntent = null;
                feature = null;
            }
            // The event is reported only when both feature and item are non-empty. For example,
            // junk_clean with no "source" extra opens the page but reports nothing.
            if (!(TextUtils.isEmpty(feature) || TextUtils.isEmpty(item))) {
                CommonUtils.reportEvent(feature, item);
            }
            if (postBoostActivityIntent != null) {
                startActivity(postBoostActivityIntent);
            }
            // The result is true for every matched feature action, including the two that start
            // their screens without an intent.
            if (feature != null) {
                startAnalysis = true;
            }
        }
        // The page-level actions are checked only when no feature action matched. They open with
        // FLAG_ACTIVITY_NEW_TASK and leave the return value false.
        if (!startAnalysis) {
            String action3 = intent.getAction();
            String item2 = intent.getStringExtra("source");
            Intent zalmeNiaIntent;
            if ("action_jump_page_network_accelerate".equalsIgnoreCase(action3)) {
                zalmeNiaIntent = new Intent(this, NetworkAccelerateActivity.class);
                pageFeature = "network_accelerate";
            } else if ("action_jump_page_arp_check".equalsIgnoreCase(action3)) {
                zalmeNiaIntent = new Intent(this, ArpCheckActivity.class);
                pageFeature = "arp_check";
            } else if ("action_jump_page_network_speed_test".equalsIgnoreCase(action3)) {
                zalmeNiaIntent = new Intent(this, NetworkSpeedTestActivity.class);
                pageFeature = "network_test";
            } else {
                zalmeNiaIntent = null;
            }
            // The same reporting rule applies here: both the page name and the source must be
            // non-empty.
            if (!(TextUtils.isEmpty(pageFeature) || TextUtils.isEmpty(item2))) {
                CommonUtils.reportEvent(pageFeature, item2);
            }
            if (zalmeNiaIntent != null) {
                zalmeNiaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(zalmeNiaIntent);
            }
        }
        return startAnalysis;
    }

    /**
     * The selected tab gets the d0 background and the theme colour, and the other tab is cleared
     * and greyed. highlightSecondTab mirrors this, so both must change together to stay
     * consistent.
     */
    public final void highlightFirstTab() {
        firstTab.setBackgroundResource(R.drawable.d0);
        secondTab.setBackground(null);
        int themeColor = ContextCompat.getColor(this, R.color.d8);
        firstTabIcon.setImageTintList(ColorStateList.valueOf(themeColor));
        firstTabText.setTextColor(themeColor);
        int grayColor = 0xff8d8fa6;
        secondTabIcon.setImageTintList(ColorStateList.valueOf(grayColor));
        secondTabText.setTextColor(grayColor);
    }

    public final void highlightSecondTab() {
        secondTab.setBackgroundResource(R.drawable.d0);
        firstTab.setBackground(null);
        int themeColor = ContextCompat.getColor(this, R.color.d8);
        secondTabIcon.setImageTintList(ColorStateList.valueOf(themeColor));
        secondTabText.setTextColor(themeColor);
        int grayColor = 0xff8d8fa6;
        firstTabIcon.setImageTintList(ColorStateList.valueOf(grayColor));
        firstTabText.setTextColor(grayColor);
    }

    /**
     * Behaviour flag 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is
     * resumed. fragmentTags maps each position to the tag its fragment received and is filled in
     * instantiateItem.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        public final FragmentManager fragmentManager;
        public SparseArray<String> fragmentTags = new SparseArray<>();

        public MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, 1);
            this.fragmentManager = fragmentManager;
        }

        @Override
        public Fragment getItem(int position) {
            // The list holds one fragment per page. getItem and getItemId fail for any position
            // past its end.
            return MainActivity.this.fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds each fragment's tag from the container id and this item
            // id. Because the id comes from the fragment object's hash code, the tag follows the
            // instance held in the list.
            return (long) MainActivity.this.fragments.get(position).hashCode();
        }

        @Override
        public int getCount() {
            // The null check gives zero pages if the adapter is queried before the list exists.
            return MainActivity.this.fragments == null ? 0 : MainActivity.this.fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass either reuses a fragment already added under its tag or calls
            // getItem. The tag is then recorded so onKeyDown and getItemPosition can find the
            // fragment by position.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String tag = fragment.getTag();
            this.fragmentTags.put(position, tag);
            return fragment;
        }

        // Fragments already instantiated keep their position; others are recreated.
        @Override
        public int getItemPosition(Object object) {
            Fragment fragment = (Fragment) object;
            // ViewPager calls this on notifyDataSetChanged. indexOfValue returns -1 for a tag that
            // was never recorded.
            if (this.fragmentTags.indexOfValue(fragment.getTag()) > -1) {
                return POSITION_UNCHANGED;
            }

            return POSITION_NONE;
        }
    }
}
