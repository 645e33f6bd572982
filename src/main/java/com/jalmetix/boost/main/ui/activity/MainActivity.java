/*
 * Runs the app's main tabbed screen and the prompts around entering and leaving it. onCreate first
 * sends users who have not agreed to the privacy terms to the landing screen. Otherwise it
 * registers on EventBus, runs one-off prompts chosen by launch count and pref flags, and creates
 * the exit interstitial and the runtime permission manager. The tabs come from the style built in
 * getTabDescriptor, and onRemoteConfigRefreshed adds or removes the Net_Earn tab at index 2 when
 * remote config changes. onResume posts showStartupDialogs, and back presses walk a chain that
 * ends in showAdThenFinish. The nested ExitReminderDialogFragment shares appExitAdPresenter with
 * the activity and calls back into showAdThenFinish.
 */
package com.jalmetix.boost.main.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jalmetix.boost.R;
import app.antivirus.realtime.AntivirusPrefs;
import com.jalmetix.boost.antivirus.ui.activity.AntivirusMainActivity;
import app.applock.AppLockManager;
import app.applock.core.PromoteDialogListener;
import app.applock.task.AppSuggestionLoadTask;
import app.lock.settings.AppLockSettings;
import app.batterysaver.BatterySaverPrefs;
import com.jalmetix.boost.batterysaver.ui.activity.BatterySaverLandingActivity;
import app.belronia.data.CallBlockManager;
import app.host.BelroNiaHost;
import com.jalmetix.boost.belronia.ui.activity.BelroNiaMainActivity;
import app.util.AppPrefs;
import app.util.CommonUtils;
import app.util.PermissionGuide;
import app.util.UsageColorManager;
import app.ui.activity.BaseActivity;
import app.util2.ReminderUtils;
import app.tallarix.TallaRixHelper;
import com.jalmetix.boost.tallarix.ui.activity.TallaRixActivity;
import app.zalmenia.ZalmeNiaConfig;
import app.mireria.MireRiaConfig;
import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;
import app.feature.main.config.event.RemoteConfigRefreshedEvent;
import app.ui.view.DoneView;
import app.ui.view.PageView;
import com.jalmetix.boost.main.ui.dialog.SuggestPermissionGrantDialogActivity;
import app.entry.ui.AdvancedFragment;
import app.entry.ui.EntryFragment;
import app.entry.ui.ExitingFragment;
import app.entry.ui.FeedsTabFragment;
import app.entry.ui.MoreTabFragment;
import com.jalmetix.boost.main.ui.presenter.MainPresenter;
import app.welrivik.WelriVikPrefs;
import app.welrivik.service.AdSdk;
import com.jalmetix.boost.welrivik.event.WelriVikEnabledEvent;
import com.jalmetix.boost.welrivik.event.NewcomerRewardEvent;
import model.CachedItem;
import app.checkin.dialog.NewcomerRedEnvelopeDialog;
import welrivik.ui.fragment.WelriVikFragment;
import app.telsara.data.TelsaRaPrefs;
import app.telsara.data.TelsaRaRepository;
import com.jalmetix.boost.telsara.ui.activity.TelsaRaMainActivity;
import app.accessibility.AccessibilityGuideVideoManager;
import com.jalmetix.boost.permissiongranter.business.PermissionGrantController;
import app.accessibility.PermissionItemFactory;
import app.accessibility.ScriptLoader;
import com.jalmetix.boost.permissiongranter.ui.activity.AutoPermissionAuthorizeConfirmActivity;
import app.boost.braviro.BoostPrefs;
import com.jalmetix.boost.braviro.ui.activity.ScanMemoryActivity;
import app.dortero.task.ShortcutCreator;
import app.core.Logger;
import app.core.TaskExecutor;
import com.welvelix.common.activity.ActivityStateHelper;
import app.ads2.AdManager;
import com.welvelix.common.ad.activity.LoadAndShowTransparentActivity;
import ads.presenter.BannerAdPresenter;
import ads.presenter.FeedsAdPresenter;
import ads.presenter.NativeAdPresenter;
import com.welvelix.common.ad.presenter.listener.SimpleAdPresenterListener;
import app.tracking.AnalyticsTracker;
import app.runtimepermission.RuntimePermissionManager;
import app.remoteconfig.ConfigManager;
import app.remoteconfig.ConfigValueParser;
import app.remoteconfig.ForceRefreshPrefs;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import app.ui.tab.mediator.DefaultPageReadyForwarder;
import app.ui.tab.mediator.TabMediator;
import com.welvelix.common.util.RomUtils;
import app.startup.helper.RemoteConfigReader;
import com.welvelix.wifimaster.main.ui.activity.LandingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PresenterBinding(MainPresenter.class)
public class MainActivity extends BaseActivity<DoneView> implements PageView,
        NewcomerRedEnvelopeDialog.DismissCallback, BelroNiaHost {
    /**
     * Shared with the nested ExitReminderDialogFragment, which logs through it when the
     * exit-dialog ad presenter cannot be created.
     */
    public static final Logger logger = Logger.create(MainActivity.class);

    /**
     * These names are also the tab tags. onBackPressed compares the current tag with entryTabName,
     * onRemoteConfigRefreshed compares the tag at index 2 with welriVikTabName, and onKeyDown
     * looks up a fragment by feedsTabName.
     */
    public static String entryTabName = "Entry";
    public static String welriVikTabName = "Net_Earn";
    public static String advancedTabName = "Advanced";
    public static String feedsTabName = "Feeds";
    public static String moreTabName = "More";

    /**
     * Static, so it lasts for the whole process rather than one activity instance. onBackPressed
     * clears it after the first exit reminder, which lets only one reminder appear until the
     * process restarts. onSaveInstanceState writes it to the bundle.
     */
    public static boolean firstTimeShowExitReminder = true;
    /**
     * Set from the result of showStartupDialogs. Once an optimize reminder has been shown, later
     * onResume calls in this instance skip that branch. If none was shown it stays false, so the
     * next resume tries again.
     */
    public boolean exitReminderShown;
    /**
     * Created in onCreate only after the consent check passes. requestBelroNia depends on it, and
     * its broadcast receiver is unregistered in onDestroy.
     */
    public RuntimePermissionManager fileGuardController;
    /**
     * Exit interstitial for "I_AppExit". It may be null when the ad manager cannot create it, and
     * showAdThenFinish then just finishes.
     */
    public BannerAdPresenter transparentAd;
    /**
     * Placeholder fragment added over the content while the interstitial is shown.
     */
    public ExitingFragment mainPageFragment;
    /**
     * Native ad used by the exit reminder dialog. The dialog creates and replaces it, and this
     * activity pauses and resumes it in onPause and onResume.
     */
    public NativeAdPresenter appExitAdPresenter;
    /**
     * Becomes true once the interstitial activity has been launched. From then on onBackPressed
     * finishes at once instead of walking its chain again.
     */
    public boolean finishAfterAd = false;
    /**
     * Set when onCreate opens the batch runtime authorize dialog. onStart then skips the
     * auto-permission page for this instance, so the two screens are not stacked.
     */
    public boolean runtimeAuthorizeShown = false;
    /**
     * Set when onStart opens the auto-permission confirm page, and cleared at the start of the
     * next onStart.
     */
    public boolean autoPermissionJumped = false;
    /**
     * Keeps showStartupDialogs from showing the newcomer dialog twice. It is cleared by the
     * dialog's onDismiss callback and in onDestroy.
     */
    public boolean newcomerDialogShown = false;
    /**
     * Time of the last back press that showed the press-again toast, from
     * SystemClock.elapsedRealtime. It starts at 0, so the first press on the Entry tab shows the
     * toast.
     */
    public long lastBackPressTime = 0;
    /**
     * Allows one permission suggestion per activity instance from onBackPressed.
     */
    public boolean permissionSuggested = false;

    /**
     * The call assistant's phone-permission step: the permission dialog, then on a grant the call
     * assistant opens.
     */
    @Override
    public void requestBelroNia() {
        // Only a result where every permission in CallBlockManager.PERMISSIONS is granted opens
        // the call assistant. A partial or full denial does nothing here.
        fileGuardController.requestPermissions(CallBlockManager.PERMISSIONS, (granted, denied, allGranted) -> {
            if (allGranted) {
                startActivity(new Intent(this, BelroNiaMainActivity.class));
            }
        });
    }

    /**
     * Callback from NewcomerRedEnvelopeDialog. Clearing the flag lets a later showStartupDialogs
     * show the dialog again if its day interval allows it.
     */
    @Override
    public void onDismiss() {
        newcomerDialogShown = false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public TabMediator.BaseTabStyle getTabDescriptor() {
        // TabMediator reads this style object, and onRemoteConfigRefreshed reads the mediator's
        // style again when it rebuilds the pager.
        return new TabMediator.BaseTabStyle() {

            @Override
            public boolean isIndicatorVisible() {
                return false;
            }

            @Override
            public int getLayoutRes() {
                return R.layout.activity_main;
            }

            @Override
            public int getTabLayoutId() {
                return R.id.tl_titles;
            }

            // There are at most four tabs, so a limit of 4 pages on each side lets ViewPager2 keep
            // every tab's fragment alive.
            @Override
            public int getOffscreenPageLimit() {
                return 4;
            }

            @Override
            public boolean isUserInputDisabled() {
                // Swiping between pages is turned off. onRemoteConfigRefreshed passes the
                // negation, false, to setUserInputEnabled, so tabs change only through the tab
                // bar.
                return true;
            }

            @Override
            public int getPagerId() {
                return R.id.vp_content;
            }

            /**
             * Entry, Advanced, Net_Earn while remote config turns it on, and More.
             */
            @Override
            public List<TabMediator.TabItem> getTabItems() {
                // The capacity of 3 is only a starting size, and the list grows to four items.
                // With Net_Earn on, the order is Entry(0), Advanced(1), Net_Earn(2), More(3). With
                // it off, More sits at index 2, which is why onRemoteConfigRefreshed inspects the
                // tag at index 2.
                List<TabMediator.TabItem> tabList = new ArrayList<>(3);
                tabList.add(new TabMediator.TabItem(entryTabName, EntryFragment.newIconProvider(), EntryFragment.class));
                tabList.add(new TabMediator.TabItem(advancedTabName, AdvancedFragment.createTabInfo(), AdvancedFragment.class));
                if (RemoteConfigReader.shouldShowWelriVik()) {
                    tabList.add(new TabMediator.TabItem(welriVikTabName, WelriVikFragment.createTabConfig(), WelriVikFragment.class));
                }
                // Runs each time the tab items are built, including the rebuild in
                // onRemoteConfigRefreshed, so the "F_MainPageTab" feeds ad is preloaded again each
                // time.
                AdManager.getInstance().preloadFeeds("F_MainPageTab");
                tabList.add(new TabMediator.TabItem(moreTabName, MoreTabFragment.createTabIcons(), MoreTabFragment.class));
                return tabList;
            }
        };
    }

    /**
     * The ad path needs a created, loaded and not yet shown interstitial. Otherwise the activity
     * finishes at once. On the ad path the activity does not finish itself; finishAfterAd makes
     * the next back press do that.
     */
    public final void showAdThenFinish() {
        if (transparentAd != null && transparentAd.isLoaded() &&
                !transparentAd.hasShown) {
            // An ExitingFragment is added to R.id.container, so the screen under the transparent
            // ad activity shows the exiting page rather than the tabs.
            mainPageFragment = new ExitingFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, mainPageFragment);
            transaction.commit();

            // The replacement listener overrides nothing, so the presenter's callbacks take no
            // action from this screen.
            transparentAd.listener = new SimpleAdPresenterListener() {};
            // The presenter is handed over through a static field, so it must be set before
            // startActivity for the transparent activity to find it.
            LoadAndShowTransparentActivity.adPresenter = transparentAd;
            Intent intent = new Intent(this, LoadAndShowTransparentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finishAfterAd = true;

        } else {
            super.finish();
        }
    }

    /**
     * Posted from onResume through a Handler, so it rechecks isFinishing and the inherited stopped
     * flag, which may have changed before it runs. The newcomer dialog and the optimize reminders
     * are mutually exclusive, chosen by isNewcomerDialogEligible.
     */
    public void showStartupDialogs() {
        if (isFinishing()) {
            return;
        }

        if (stopped) {
            return;
        }

        boolean exitReminderDialogShown = false;
        if (isNewcomerDialogEligible()) {
            // A null cached reward skips the dialog in the check below.
            CachedItem userInfo = AdSdk.Services.INSTANCE.newcomerRewardStore.loadNewcomerReward(this);

            logger.debug("showNewcomerRedEnvelopeDialogIfNeeded");
            // On top of eligibility, this requires a reward that is not yet enabled, no dialog
            // already shown by this instance, and the Net_Earn feature turned on by remote config.
            if (userInfo != null && !userInfo.enabled && !newcomerDialogShown && !AppPrefs.hasGrantedPermissions(this)
                    && PermissionItemFactory.isAutoPermissionEnabled(this) && RemoteConfigReader.shouldShowWelriVik()) {
                // Check show interval
                long lastShowTime = WelriVikPrefs.prefs.getLong(this, "newcomer_last_show_time", 0L);
                // The interval is counted from the start of today, not from now. With an interval
                // of 3 and a last show at noon on day 0, the start of day 3 is only 2.5 days
                // later, below 259,200,000 ms, so the dialog can next appear on day 4.
                long todayStartTime = CommonUtils.getStartOfDay(System.currentTimeMillis());
                ConfigManager configManager = ConfigManager.getInstance();
                String showNewcomerIntervalConfig = configManager.buildKey("app", "ShowNewcomerInterval");

                // Interval in days, read from remote config with a default of 3
                long showInterval = 3L;
                // When config is not ready yet, the interval stays at 3 days and only a warning is
                // logged.
                if (!configManager.ready) {
                    ConfigManager.logger.warn("getLong. RemoteConfigController is not ready, return default. Key: "
                            + showNewcomerIntervalConfig + ", defaultValue:3");
                } else {
                    String rawValue = configManager.getRawValue(showNewcomerIntervalConfig);
                    // An empty remote value falls back to the bundled default config for the same
                    // key, converted by valueConverter. An empty default keeps the 3-day value.
                    if (TextUtils.isEmpty(rawValue)) {
                        String defaultValue = ConfigManager.getReader().getString(
                                configManager.defaultConfig.data, showNewcomerIntervalConfig, null);
                        if (!TextUtils.isEmpty(defaultValue)) {
                            showInterval = configManager.valueConverter.toLong(defaultValue);
                        }
                    } else {
                        ConfigValueParser valueHelper = configManager.valueHelper;
                        if (!valueHelper.isEmptyValue(rawValue)) {
                            // A non-empty remote value is trimmed and passed through
                            // resolveOptions before parsing. A non-numeric result is logged and
                            // keeps the 3-day value.
                            String value = valueHelper.resolveOptions(rawValue.trim());
                            try {
                                showInterval = Long.parseLong(value);
                            } catch (NumberFormatException e) {
                                ConfigValueParser.logger.logError(e);
                            }
                        }
                    }
                }

                // showInterval is a long, so the whole millisecond product is computed in long
                // arithmetic.
                if (todayStartTime - lastShowTime >= showInterval * 24 * 60 * 60 * 1000L) {
                    // Check has not shown
                    if (getSupportFragmentManager().findFragmentByTag("NewcomerRedEnvelopeDialogFragment") == null) {
                        NewcomerRedEnvelopeDialog dialog = new NewcomerRedEnvelopeDialog();
                        dialog.setArguments(new Bundle());
                        if (!dialog.isAdded()) {
                            dialog.showHost(this, "NewcomerRedEnvelopeDialogFragment");
                            newcomerDialogShown = true;
                        }
                    }
                }
            }
        } else {
            // The remote flag ShouldShowOptimizeReminderWhenInit defaults to true.
            boolean isEligible = ConfigManager.getInstance().getBoolean("app", "ShouldShowOptimizeReminderWhenInit", true);

            if (isEligible && !exitReminderShown) {
                // This static flag is cleared in onCreate, so a dismissal from the user holds back
                // reminders only until this screen is created again.
                if (!OptimizeReminderActivity.dismissedByUser) {
                    Intent intent = new Intent(this, OptimizeReminderActivity.class);

                    // Each prompt has its own once-only pref flag, and the branches are tried in
                    // order: junk clean (type 1), permission suggestion, memory boost (type 2),
                    // virus clean (type 3). Each pass shows at most one, so across resumes or
                    // launches they appear one at a time in this order. The permission step is
                    // skipped while permissions are granted or the feature is off, and later steps
                    // still run.
                    if (!AppPrefs.prefs.getBoolean(this, "has_shown_junk_clean_remind_dialog", false)) {
                        AppPrefs.prefs.setBoolean(this, "has_shown_junk_clean_remind_dialog", true);

                        intent.putExtra("type", 1);
                        AnalyticsTracker.getInstance().checkInitialized();
                        // Request code 1 is shared by every OptimizeReminderActivity launch here.
                        startActivityForResult(intent, 1);
                        exitReminderDialogShown = true;
                    } else if (!AppPrefs.hasGrantedPermissions(this) && RemoteConfigReader.shouldShowFixPermission()
                            && PermissionItemFactory.isAutoPermissionEnabled(this)
                            && !AppPrefs.prefs.getBoolean(this, "has_shown_authorize_permission_remind_dialog", false)) {
                        startActivity(new Intent(this, SuggestPermissionGrantDialogActivity.class));
                        AppPrefs.prefs.setBoolean(this, "has_shown_authorize_permission_remind_dialog", true);
                        AnalyticsTracker.getInstance().checkInitialized();
                        exitReminderDialogShown = true;
                    } else if (!AppPrefs.prefs.getBoolean(this, "has_shown_memory_boost_remind_dialog", false)) {
                        intent.putExtra("type", 2);

                        AppPrefs.prefs.setBoolean(this, "has_shown_memory_boost_remind_dialog", true);
                        AnalyticsTracker.getInstance().checkInitialized();
                        startActivityForResult(intent, 1);
                        exitReminderDialogShown = true;
                    } else if (!AppPrefs.prefs.getBoolean(this, "has_shown_virus_clean_remind_dialog", false)) {
                        intent.putExtra("type", 3);
                        AppPrefs.prefs.setBoolean(this, "has_shown_virus_clean_remind_dialog", true);
                        AnalyticsTracker.getInstance().checkInitialized();
                        startActivityForResult(intent, 1);
                        exitReminderDialogShown = true;
                    }
                }

                exitReminderShown = exitReminderDialogShown;
            }
        }
    }

    /**
     * Also used by onResume to dismiss a newcomer dialog that is open but whose conditions no
     * longer hold, such as after permissions were granted.
     */
    public final boolean isNewcomerDialogEligible() {
        return RemoteConfigReader.shouldShowFixPermission() &&
                !AppPrefs.hasGrantedPermissions(this) &&
                PermissionItemFactory.isAutoPermissionEnabled(this);
    }

    @Override
    public void setListener(UsageColorManager.ColorSet colorSet) {
        // The status bar takes the start colour of the given colour set.
        getWindow().setStatusBarColor(colorSet.start);
    }

    @Override
    public void onBackPressed() {
        // Once the interstitial has been launched, back finishes directly and skips the tab, toast
        // and reminder steps.
        if (finishAfterAd) {
            finish();
            return;
        }


        String currentTabTag = getTabDelegate().currentTag;
        // Back first returns to the Entry tab at position 0 and consumes the press. The exit steps
        // below run only from the Entry tab.
        if (!entryTabName.equals(currentTabTag)) {
            TabLayout.Tab tab = getTabDelegate().tabLayout.getTabAt(0);
            if (tab != null) {
                tab.select();
            }
            return;
        }

        // This is a 3-second press-again window. A first press at 10,000 ms shows the toast; a
        // second at 11,500 ms is 1,500 ms later and continues; a press at 14,000 ms is 4,000 ms
        // later and shows the toast again.
        if (SystemClock.elapsedRealtime() - lastBackPressTime > 3000) {
            lastBackPressTime = SystemClock.elapsedRealtime();
            Toast.makeText(this, R.string.th_toast_press_again_to_exit, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean purePressOnce = true;

        // One permission suggestion per instance. When it is shown, purePressOnce becomes false,
        // so that press neither shows a reminder nor exits.
        if (permissionSuggested) {
            logger.debug("has suggest permission grant before");
        } else {
            if (RemoteConfigReader.shouldShowFixPermission() && PermissionItemFactory.isAutoPermissionEnabled(this)) {
                startActivity(new Intent(this, SuggestPermissionGrantDialogActivity.class));
                permissionSuggested = true;
                purePressOnce = false;
            }
        }

        if (purePressOnce) {
            boolean shownExitReminderInThisTime = false;
            if (firstTimeShowExitReminder) {
                // 2 days = 172,800,000 ms, which still fits in int arithmetic before it is widened
                // to long.
                long suitableHz = 2 * 24 * 60 * 60 * 1000;

                long nowTime = System.currentTimeMillis();
                // Features are checked in a fixed order: junk clean (type 3), phone boost (5),
                // antivirus (4), battery saver (1), CPU cooler (2). The first one not used within
                // the last 2 days gets its reminder. A default of 0 or -1 means never used and
                // gives a huge gap, so that feature is reminded. Junk cleaned a day ago with boost
                // never used leads to type 5.
                long lastMireRiaTime = MireRiaConfig.getLastCleanJunkTime(this);
                // The nowTime > last check treats a stored time in the future as not recent, so it
                // also leads to a reminder.
                if (nowTime > lastMireRiaTime && nowTime - lastMireRiaTime < suitableHz) {
                    logger.debug("No need to remind MireRia");
                    long lastBraviRoTime = BoostPrefs.prefs.getLong(this, "last_phone_boost_time", 0L);
                    if (nowTime > lastBraviRoTime && nowTime - lastBraviRoTime < suitableHz) {
                        logger.debug("No need to remind BraviRo");
                        long lastAntivirusTime = AntivirusPrefs.getLastCleanThreatsTime(this);
                        if (nowTime > lastAntivirusTime && nowTime - lastAntivirusTime < suitableHz) {
                            logger.debug("No need to remind Antivirus");
                            long lastBatterySaverTime = BatterySaverPrefs.prefs.getLong(this, "last_time_enter_battery_saver", -1L);
                            if (nowTime > lastBatterySaverTime && nowTime - lastBatterySaverTime < suitableHz) {
                                logger.debug("No need to remind BatterySaver");
                                long lastTallaRixTime = TallaRixHelper.tallaRixPrefs.getLong(this, "last_enter_cpu_cooler_time", 0L);
                                if (nowTime > lastTallaRixTime && nowTime - lastTallaRixTime < suitableHz) {
                                    logger.debug("No need to remind TallaRix");
                                } else {
                                    ExitReminderDialogFragment.newInstance(2).showHost(this, "ExitReminderDialogFragment");
                                    firstTimeShowExitReminder = false;
                                    shownExitReminderInThisTime = true;
                                }
                            } else {
                                ExitReminderDialogFragment.newInstance(1).showHost(this, "ExitReminderDialogFragment");
                                firstTimeShowExitReminder = false;
                                shownExitReminderInThisTime = true;
                            }
                        } else {
                            ExitReminderDialogFragment.newInstance(4).showHost(this, "ExitReminderDialogFragment");
                            firstTimeShowExitReminder = false;
                            shownExitReminderInThisTime = true;
                        }
                    } else {
                        ExitReminderDialogFragment.newInstance(5).showHost(this, "ExitReminderDialogFragment");
                        firstTimeShowExitReminder = false;
                        shownExitReminderInThisTime = true;
                    }
                } else {
                    ExitReminderDialogFragment.newInstance(3).showHost(this, "ExitReminderDialogFragment");
                    firstTimeShowExitReminder = false;
                    shownExitReminderInThisTime = true;
                }
            } else {
                logger.debug("Has shown exit reminder in this round");
            }

            // When a reminder is shown the app stays open; the dialog's exit button later calls
            // showAdThenFinish. Without a reminder this press exits now.
            if (!shownExitReminderInThisTime) {
                showAdThenFinish();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app's start-up work runs only after the privacy consent, so before it the landing
        // screen asks for it first and then opens this screen.
        if (!AppPrefs.isAgreementAgreed(this)) {
            startActivity(new Intent(this, LandingActivity.class).putExtra("target_class_name", MainActivity.class.getName()));
            finish();
            return;
        }
        // Registration happens only after the consent check passes, and before the config refresh
        // below.
        EventBus.getDefault().register(this);

        boolean guideWithAutoScript = true;
        // Until the pref flag is set, each creation of this screen opens the batch runtime
        // authorize dialog with a fade-in.
        if (!AppPrefs.prefs.getBoolean(this, "has_shown_runtime_authorize_dialog", false)) {
            startActivity(new Intent(this, RuntimePermissionBatchAuthorizeDialogActivity.class));
            overridePendingTransition(R.anim.fade_in, 0);
            runtimeAuthorizeShown = true;
        }

        // The force-refresh flag is set before refresh is called.
        ForceRefreshPrefs.prefs.setBoolean(this, "force_refresh_enabled", true);
        ConfigManager.getInstance().refresh();

        AnalyticsTracker.getInstance().checkInitialized();

        if (ReminderUtils.isNewDay(this)) {
            AnalyticsTracker.getInstance().checkInitialized();
        }

        ShortcutCreator shortcutTask = new ShortcutCreator(this);
        // On the first attempt the shortcut is always added. After that it is added only while
        // always_add_shortcut_enabled is set, and only on releases below Android 8.0 (API 26).
        boolean shouldAddShortcut;
        if (AppPrefs.prefs.getBoolean(shortcutTask.context, "has_tried_to_add_shortcut", false)) {
            shouldAddShortcut = AppPrefs.prefs.getBoolean(shortcutTask.context, "always_add_shortcut_enabled", false);
        } else {
            shouldAddShortcut = true;
        }
        if (shouldAddShortcut && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            shortcutTask.addShortcut(this);
            AppPrefs.prefs.setBoolean(this, "has_tried_to_add_shortcut", true);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // A null bundle means a fresh launch rather than a recreation, so the launch counter is
        // not bumped on rotation or process restore.
        if (savedInstanceState == null) {
            getIntent();

            // Add launch times
            int launchTimes = AppPrefs.getLaunchTimes(this);
            AppPrefs.setLaunchTimes(this, launchTimes + 1);

            // Notification-cleaner guidance needs the guide pref still true and either the cleaner
            // turned off or notification access missing. The pref is then cleared, so it happens
            // at most once. Request code 2 marks this launch.
            if (launchTimes >= 2 && TelsaRaPrefs.PREFS.getBoolean(this, "should_auto_guide_notification_clean", true)
                    && (!TelsaRaRepository.getInstance(this).isTelsaRaEnabled()
                    || !PermissionGuide.isNotificationAccessGranted(this))) {
                Intent newIntent = new Intent(this, TelsaRaMainActivity.class);
                startActivityForResult(newIntent, 2);
                TelsaRaPrefs.setShouldAutoGuideTelsaRa(this, false);
                CommonUtils.reportEvent("notification_cleaner", "AutoJumpFromManUI");
            } else if (launchTimes >= 5 && !AppPrefs.prefs.getBoolean(this, "has_shown_enable_prompt_for_applock", false) &&
                    !AppLockSettings.store.getBoolean(this, "inited", false)) {
                if (ConfigManager.getInstance().getBoolean("app", "ShouldShowPromoteApplockDialogInMain", true)) {
                    app.applock.core.AppLockManager appLockController = app.applock.core.AppLockManager.getInstance(this);
                    AppSuggestionLoadTask appSuggestionLoadTask = new AppSuggestionLoadTask(appLockController.appContext);
                    appSuggestionLoadTask.listener = new PromoteDialogListener(appLockController);
                    // The suggestion task runs through TaskExecutor, and its listener is set
                    // before it starts.
                    TaskExecutor.execute(appSuggestionLoadTask, new Void[0]);
                } else {
                    AppLockManager.getInstance(this).openAppLock(this);
                }
                AppPrefs.prefs.setBoolean(this, "has_shown_enable_prompt_for_applock", true);
                CommonUtils.reportEvent("app_lock", "AutoJumpFromManUI");
            } else if (launchTimes >= 5) {
                // Only obtains the call-block singleton; the returned instance is not kept here.
                CallBlockManager.getInstance(this);
            }
        }

        fileGuardController = new RuntimePermissionManager(this, R.string.title_gv_file_guard);
        // The receiver registered here is unregistered in onDestroy.
        fileGuardController.registerReceiver();

        transparentAd = AdManager.getInstance().createInterstitialPresenter(this, "I_AppExit");
        if (transparentAd == null) {
            logger.error("Failed to create I_AppExit");
        }

        // The should_init_games pref defaults to true, in which case the presenter's showDone
        // runs.
        if (ZalmeNiaConfig.LOGGER.getBoolean(this, "should_init_games", true)) {
            getPresenter().showDone();
        }

        // With auto-permission on, the guide video and script are prepared now.
        // onRemoteConfigRefreshed repeats this after a config refresh.
        if (PermissionItemFactory.isAutoPermissionEnabled(this)) {
            AccessibilityGuideVideoManager.getInstance(this).prepare();
            ScriptLoader.getInstance(this).load();
        } else {
            guideWithAutoScript = false;
        }

        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        Map<String, String> eventParamMap = new HashMap<>();
        eventParamMap.put("AutoPermission", String.valueOf(guideWithAutoScript));
        tracker.checkInitialized();

        // Clearing the static flag lets showStartupDialogs show optimize reminders again for this
        // new screen.
        OptimizeReminderActivity.dismissedByUser = false;

        // onStart writes the enter time, and onCreate runs before onStart, so this reads the
        // previous visit's time. The usage, float-window and auto-permission values are set only
        // after a gap of more than 300,000 ms (5 minutes).
        long lastEnterActivityTime = AppPrefs.getLastEnterMainTime(this);
        if (System.currentTimeMillis() - lastEnterActivityTime > 5 * 60 * 1000) {
            AnalyticsTracker usageTracker = AnalyticsTracker.getInstance();
            AnalyticsTracker.EventParams.value1Param(PermissionGuide.isUsageAccessGranted(this) ? "YES" : "NO");
            usageTracker.checkInitialized();
            AnalyticsTracker floatWindowTracker = AnalyticsTracker.getInstance();
            AnalyticsTracker.EventParams.value1Param(PermissionGuide.isFloatWindowGranted(this) ? "YES" : "NO");
            floatWindowTracker.checkInitialized();
            AnalyticsTracker autoPermissionTracker = AnalyticsTracker.getInstance();
            AnalyticsTracker.EventParams.value1Param(!guideWithAutoScript ? "NO" : "YES");
            autoPermissionTracker.checkInitialized();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no config or reward events reach a screen that is being torn
        // down.
        EventBus.getDefault().unregister(this);

        if (fileGuardController != null) {
            fileGuardController.unregisterReceiver();
        }

        ActivityStateHelper.update(this);
        // Clearing the flag means a new instance starts with no record of a shown newcomer dialog.
        newcomerDialogShown = false;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetNewcomerReward(NewcomerRewardEvent event) {
        logger.debug("onGetNewcomerReward");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Let the feeds tab's ad handle the key first
        FeedsTabFragment feedsTabFragment = (FeedsTabFragment) getTabDelegate().adapter.findFragmentByTag(feedsTabName);
        if (feedsTabFragment != null && feedsTabFragment.isAdded()) {
            FeedsAdPresenter feedsAdPresenter = feedsTabFragment.presenter;
            // A presenter that is absent counts as not handling the key.
            boolean handledKey = feedsAdPresenter != null ? feedsAdPresenter.handleKeyDown(keyCode, event) : false;
            if (handledKey) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.debug("==> onNewIntent");

    }

    @Override
    public void onPause() {
        super.onPause();
        // The exit-dialog native ad is paused and resumed with the activity.
        if (appExitAdPresenter != null) {
            appExitAdPresenter.pause(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteConfigRefreshed(RemoteConfigRefreshedEvent event) {
        if (PermissionItemFactory.isAutoPermissionEnabled(this)) {
            AccessibilityGuideVideoManager.getInstance(this).prepare();
            ScriptLoader.getInstance(this).load();
        }

        // A tab at index 2 tagged welriVikTabName marks the net-earn tab as present.
        TabLayout tabLayout = findViewById(R.id.tl_titles);
        boolean shouldShowWelriVik = RemoteConfigReader.shouldShowWelriVik();
        // When Net_Earn is turned on and tab 2 carries another tag (with tabs Entry, Advanced,
        // More it is "More"), the pager and tab bar are rebuilt from getTabItems into four tabs.
        // WelriVikEnabledEvent is posted whether or not a rebuild happened.
        if (shouldShowWelriVik) {
            if (tabLayout != null) {
                TabLayout.Tab tab = tabLayout.getTabAt(2);
                if (tab != null && !welriVikTabName.equals(tab.getTag())) {
                    TabMediator tabManager = getTabDelegate();
                    List<TabMediator.TabItem> tabList = tabManager.style.getTabItems();

                    ViewPager2 viewPager = tabManager.activity.findViewById(tabManager.style.getPagerId());
                    viewPager.setUserInputEnabled(!tabManager.style.isUserInputDisabled());
                    viewPager.setOffscreenPageLimit(tabManager.style.getOffscreenPageLimit());
                    // A fresh adapter replaces the old one, so the pager drops the fragments built
                    // for the old tab list.
                    tabManager.adapter = new TabMediator.TabPagerAdapter(tabManager.activity);
                    tabManager.adapter.listener = new DefaultPageReadyForwarder(tabManager);
                    viewPager.setAdapter(tabManager.adapter);
                    tabManager.tabLayout.removeAllTabs();
                    List<TabMediator.TabIconDescriptor> tabEntries = tabManager.fragments;
                    if (tabEntries != null) {
                        tabEntries.clear();
                    }
                    // Tabs and the tracked fragment list are cleared and the position reset to 0
                    // before new tabs are added, so old and new tabs never mix.
                    tabManager.currentPosition = 0;
                    TabLayout managedTabLayout = tabManager.tabLayout;
                    // TabLayoutMediator requires the pager to have an adapter. The adapter was set
                    // above, so this check only guards the order of these steps.
                    if (viewPager.getAdapter() == null) {
                        throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
                    }
                    tabManager.addTabs(tabList);
                    // Attaching links the tab bar and the pager, with tabConfigurator setting up
                    // each tab.
                    new TabLayoutMediator(managedTabLayout, viewPager, tabManager.tabConfigurator).attach();
                }
            }
            EventBus.getDefault().post(new WelriVikEnabledEvent());
        } else if (tabLayout != null) {
            // When Net_Earn is turned off, only a tab at index 2 tagged Net_Earn is removed; any
            // other tab there is left alone.
            TabLayout.Tab tab = tabLayout.getTabAt(2);
            if (tab != null && welriVikTabName.equals(tab.getTag())) {
                // removeTabAt drops the tab view, recycles the tab, renumbers the later tabs and,
                // when the removed tab was selected, selects the tab before it (here Advanced).
                tabLayout.removeTabAt(2);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state helper is updated here on resume and again in onDestroy.
        ActivityStateHelper.update(this);
        if (appExitAdPresenter != null) {
            appExitAdPresenter.resume(this);
        }
        DialogFragment newcomerDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("NewcomerRedEnvelopeDialogFragment");
        if (newcomerDialog != null) {
            // Dismiss newcomer dialog if not eligible
            if (!isNewcomerDialogEligible()) {
                newcomerDialog.dismiss();
            }
        }

        // Posting through a Handler on the main looper defers showStartupDialogs until after
        // onResume returns, which is why that method rechecks whether the activity is finishing or
        // stopped.
        if (AppPrefs.isStartupDialogEnabled(this)) {
            Handler handler = new Handler();
            handler.post(this::showStartupDialogs);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // The static flag is written before the superclass saves its state.
        outState.putBoolean("FIRST_TIME_SHOW_EXIT_REMINDER", firstTimeShowExitReminder);
        super.onSaveInstanceState(outState, outPersistentState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Recorded on every start; onCreate of the next screen instance reads it for its 5-minute
        // check.
        AppPrefs.setLastEnterMainTime(this, System.currentTimeMillis());

        if (autoPermissionJumped) {
            // Check and reset autoPermissionJumped
            autoPermissionJumped = false;
        }

        // When auto-authorize is on and the batch authorize dialog was not opened by this
        // instance, the confirm page opens in one of two cases. The first is when it has never
        // been shown and this is not the first launch; onCreate has already bumped the count, so
        // getLaunchTimes is 1 on the first launch. The second is on a supported ROM with
        // auto-start granted and the grant controller in state 3.
        if (AutoPermissionAuthorizeConfirmActivity.isAutoAuthorizeEnabled(this)) {
            if (!runtimeAuthorizeShown) {
                logger.debug("jump to AutoPermissionAuthorizeConfirmActivity");
                boolean hasShownAutoAuthorizePage = AppPrefs.prefs.getBoolean(this, "has_ever_show_auto_authorize_page", false);
                if (!hasShownAutoAuthorizePage && AppPrefs.getLaunchTimes(this) > 1) {
                    AutoPermissionAuthorizeConfirmActivity.launchForResult(this, false, false, 3);
                    autoPermissionJumped = true;
                } else if (RomUtils.isSupportedRom() && PermissionGuide.isAutoStartGranted(this)
                        && PermissionGrantController.getInstance(this).autoAuthorizeState == 3) {
                    AutoPermissionAuthorizeConfirmActivity.launchForResult(this, true, false, 3);
                    // The controller state is reset to 0 so this second route does not repeat on
                    // the next start.
                    PermissionGrantController.getInstance(this).autoAuthorizeState = 0;
                    autoPermissionJumped = true;
                }
            }
        }
    }

    /**
     * Exit reminder dialog whose type selects the feature it advertises: 1 battery saver, 2 CPU
     * cooler, 3 junk clean, 4 antivirus, 5 phone boost.
     */
    public static class ExitReminderDialogFragment extends AlertDialogFragment<MainActivity> {
        public static ExitReminderDialogFragment newInstance(int type) {
            ExitReminderDialogFragment dialog = new ExitReminderDialogFragment();

            Bundle args = new Bundle();
            args.putInt("exit_reminder_type", type);

            // Not cancelable, so touching outside does not close it.
            dialog.setCancelable(false);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            View view = View.inflate(getContext(), R.layout.dialog_exit_reminder, null);

            final LinearLayout adContainerLayout = view.findViewById(R.id.ll_ad_container);
            MainActivity activity = (MainActivity) getActivity();
            // The old native ad presenter is destroyed before a new one is created, so the
            // activity holds at most one.
            if (activity.appExitAdPresenter != null) {
                activity.appExitAdPresenter.destroy(activity);
            }

            adContainerLayout.setBackgroundColor(Color.WHITE);
            // Stored on the activity so onPause and onResume there can pause and resume it.
            activity.appExitAdPresenter = AdManager.getInstance().createNativePresenter(activity, "NB_AppExitDialog");
            if (activity.appExitAdPresenter == null) {
                logger.error("Create AdPresenter from AD_PRESENTER_APP_EXIT_DIALOG is null");
            }

            // The back key never closes the dialog: it shakes the view and consumes the event.
            getDialog().setOnKeyListener((di, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
                    return true;
                }

                return false;
            });

            // newInstance is only called with 1 to 5 in this class. Any other value would leave
            // the zero and null defaults below.
            final int exitReminderType = getArguments().getInt("exit_reminder_type");
            int imageResId = 0;
            String title = null;
            int message = 0;

            if (exitReminderType == 1) {
                AnalyticsTracker.getInstance().checkInitialized();
                imageResId = R.drawable.img_vector_exit_dialog_battery_saver;
                title = getString(R.string.dialog_title_app_exit_reminder, getString(R.string.title_battery_saver));
                message = R.string.dialog_msg_app_exit_reminder_battery_saver;
            } else if (exitReminderType == 2) {
                AnalyticsTracker.getInstance().checkInitialized();
                imageResId = R.drawable.img_vector_exit_dialog_cpu_cooler;
                title = getString(R.string.dialog_title_app_exit_reminder, getString(R.string.title_cpu_cooler));
                message = R.string.dialog_msg_app_exit_reminder_cpu_cooler;
            } else if (exitReminderType == 3) {
                AnalyticsTracker.getInstance().checkInitialized();
                imageResId = R.drawable.img_vector_dialog_junk_clean;
                title = getString(R.string.dialog_title_app_exit_reminder, getString(R.string.title_junk_clean));
                message = R.string.dialog_msg_app_exit_reminder_junk_clean;
            } else if (exitReminderType == 4) {
                AnalyticsTracker.getInstance().checkInitialized();
                imageResId = R.drawable.img_vector_dialog_antivirus;
                title = getString(R.string.dialog_title_app_exit_reminder, getString(R.string.title_anti_virus));
                message = R.string.dialog_msg_app_exit_reminder_antivirus;
            } else if (exitReminderType == 5) {
                AnalyticsTracker.getInstance().checkInitialized();
                imageResId = R.drawable.ic_vector_dialog_memory_boost;
                title = getString(R.string.dialog_title_app_exit_reminder, getString(R.string.title_phone_boost));
                message = R.string.tap_to_boost;
            }

            Activity host = getActivity();
            // Cleared while the dialog is up. The exit button sets it back to true before leaving.
            AppPrefs.prefs.setBoolean(host, "should_care_time_to_show_exit_reminder", false);


            ImageView imageView = view.findViewById(R.id.iv_image);
            imageView.setImageResource(imageResId);

            TextView exitBtn = view.findViewById(R.id.btn_exit);
            TextView tryNowBtn = view.findViewById(R.id.btn_try_now);

            TextView warningTextView = view.findViewById(R.id.tv_warning);
            warningTextView.setText(title);

            TextView messageTextView = view.findViewById(R.id.tv_warning_details);
            messageTextView.setText(getString(message));

            tryNowBtn.setOnClickListener(v -> onTryNowClicked(exitReminderType, v));

            exitBtn.setOnClickListener(v -> onExitClicked(exitReminderType, v));
            return view;
        }

        /**
         * Opens the screen for the advertised feature and leaves this activity running.
         */
        public void onTryNowClicked(int exitReminderType, View v) {
            onHostChanged(getActivity());
            Activity activity = (MainActivity) getActivity();

            if (exitReminderType == 1) {
                AnalyticsTracker.getInstance().checkInitialized();

                Intent batterySaverPageIntent = new Intent(activity, BatterySaverLandingActivity.class);
                activity.startActivity(batterySaverPageIntent);
            } else if (exitReminderType == 2) {
                AnalyticsTracker.getInstance().checkInitialized();

                Intent tallaRixIntent = new Intent(activity, TallaRixActivity.class);
                activity.startActivity(tallaRixIntent);
            } else if (exitReminderType == 3) {
                AnalyticsTracker.getInstance().checkInitialized();

                Intent mireRiaIntent = new Intent(activity, ScanJunkActivity.class);
                activity.startActivity(mireRiaIntent);
            } else if (exitReminderType == 4) {
                AnalyticsTracker.getInstance().checkInitialized();

                Intent antivirusIntent = new Intent(activity, AntivirusMainActivity.class);
                activity.startActivity(antivirusIntent);
            } else if (exitReminderType == 5) {
                AnalyticsTracker.getInstance().checkInitialized();

                Intent braviRoIntent = new Intent(activity, ScanMemoryActivity.class);
                activity.startActivity(braviRoIntent);
            }

        }

        public void onExitClicked(int exitReminderType, View v) {
            onHostChanged(getActivity());

            MainActivity activity = (MainActivity) getActivity();

            if (exitReminderType == 1) {
                AnalyticsTracker.getInstance().checkInitialized();
            } else if (exitReminderType == 2) {
                AnalyticsTracker.getInstance().checkInitialized();
            } else if (exitReminderType == 3) {
                AnalyticsTracker.getInstance().checkInitialized();
            }

            // Set back to true before showAdThenFinish, which shows the exit interstitial or
            // finishes the activity at once.
            AppPrefs.prefs.setBoolean(activity, "should_care_time_to_show_exit_reminder", true);
            activity.showAdThenFinish();
        }
    }
}
