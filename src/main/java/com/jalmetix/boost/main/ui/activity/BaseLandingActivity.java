/*
 * Routes the app's launch. onCreate starts an upgrade check on a worker thread, then asks for
 * privacy consent when no agreement is stored. With an agreement, it forwards a push "jump_action"
 * or one of two jump intent actions to a feature screen and finishes, and otherwise falls back to
 * the splash ad screen. The consent callbacks store the agreement and show the splash, or finish
 * on refusal. waitForRemoteConfigReady polls remote config every 100 ms for about 4 seconds before
 * startMainActivity opens the target screen. hasResumed and privacyDialogShown, shared with
 * onResume, keep resumes from re-running the consent path at the wrong time.
 */
package com.jalmetix.boost.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.welvelix.common.ad.activity.SplashAdActivity;
import com.welvelix.wifimaster.main.ui.activity.LandingActivity;

import app.core.Logger;
import app.tracking.AnalyticsTracker;
import app.remoteconfig.ConfigManager;
import app.ui.mvp.base.MvpView;
import app.util.AppPrefs;
import app.ui.activity.BaseActivity;
import app.util2.ReminderUtils;
import app.ui.privacy.ChinaPrivacyDialog;
import app.ui.privacy.PrivacyConsentDialog;
import app.ui.privacy.PrivacyConsentListener;
import app.config.JalmeTixManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import wifi.boost.earn.R;

public abstract class BaseLandingActivity extends BaseActivity<MvpView>
        implements PrivacyConsentListener {
    public static final Logger LOG = Logger.createLogger("LandingActivity");
    public boolean hasResumed = false;
    /**
     * Set true only after the consent dialog is shown and cleared by onAgree; onResume checks it.
     */
    private boolean privacyDialogShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c6);

        // Because of this cast, only a LandingActivity instance can run this onCreate; any other
        // subclass gets a ClassCastException.
        LandingActivity landingActivity = (LandingActivity) this;
        (new Thread(() -> landingActivity.showUpgradePage())).start();

        AnalyticsTracker.getInstance()
                .checkInitialized();
        if (ReminderUtils.isShownToday(this)) {
            AnalyticsTracker.getInstance()
                    .checkInitialized();
        }

        if (!AppPrefs.isAgreementAgreed(this)) {
            showChinaPrivacyPolicyIfNeeded();
        } else {
            boolean isProcessedByJump = false;
            boolean isHuaweiPush = false;

            // check push jump
            Intent pushIntent = getIntent();
            if (pushIntent != null) {
                Bundle pushBundle = pushIntent.getExtras();
                // Only a non-empty "jump_action" extra counts as a push jump; an intent with no
                // extras goes straight on to the action checks.
                if (pushBundle != null && !TextUtils.isEmpty(pushBundle.getString("jump_action"))) {
                    isHuaweiPush = true;
                    isProcessedByJump = true;
                    Intent newIntent = JalmeTixManager.getInstance().createActionIntent(this, pushBundle.getString("jump_action"));
                    // Tags the forwarded screen with "Notification" as its source.
                    newIntent.putExtra("source", "Notification");
                    startActivity(newIntent);
                }
            }

            if (isHuaweiPush) {
                LOG.info("Show for Huawei push");
                // After a push jump the landing screen closes with no transition, and neither the
                // action checks nor the splash run.
                finish();
                overridePendingTransition(0, 0);
            } else {
                Intent intent = getIntent();
                if (intent != null) {
                    String action = intent.getAction();
                    // Matched case-insensitively, so "ACTION_JUMP_FEATURE_PAGE_SIMILAR_PHOTO" also
                    // opens the similar-photo page.
                    if ("action_jump_feature_page_similar_photo".equalsIgnoreCase(action)) {
                        isProcessedByJump = true;
                        startActivity(JalmeTixManager.getInstance().createActionIntent(this, "action_jump_feature_page_similar_photo"));
                    } else if ("action_jump_feature_page_junk_clean".equalsIgnoreCase(action)){
                        isProcessedByJump = true;
                        startActivity(JalmeTixManager.getInstance().createActionIntent(this, "action_jump_feature_page_junk_clean"));
                    }
                }

                if (isProcessedByJump) {
                    LOG.info("isJumpActivity. Finish");
                    finish();
                } else {
                    showSplash();
                }
            }
        }

        AppPrefs.isAgreementAgreed(this);
    }

    @Override
    public void onAgree() {
        AnalyticsTracker.getInstance()
                .checkInitialized();
        AppPrefs.setAgreementAgreed(this, true);
        // Cleared so that a later onResume may run the consent or config path again.
        privacyDialogShown = false;

        // Reads back the value just stored; only if it still reads false does the config wait run
        // instead of the splash.
        if (AppPrefs.isAgreementAgreed(this)) {
            showSplash();
        } else {
            waitForRemoteConfigReady();
        }
    }

    public final void showSplash() {
        LOG.info("Show Splash");

        // 创建回调
        JalmeTixManager.getInstance().createCallback();

        // Sent empty, so the splash screen is given no permissions to request.
        ArrayList<String> deniedPermissionList = new ArrayList<>();
        // The startup listener must be set before the splash is shown
        if (AppPrefs.isAgreementAgreed(this) && JalmeTixManager.SingletonHolder.INSTANCE.getListener() == null) {
            throw new NullPointerException();
        }
        // Throws whenever the listener is missing, whatever the agreement state.
        if (JalmeTixManager.SingletonHolder.INSTANCE.getListener() == null) {
            throw new NullPointerException();
        }

        Intent intent = new Intent(this, SplashAdActivity.class);
        intent.putExtra("bottom_logo_res_id", 0);
        intent.putExtra("target_class_name", getTargetClassName());
        intent.putExtra("target_intent_action", (String) null);
        intent.putExtra("target_intent_flags", 0);
        intent.putExtra("target_intent_bundle", (Bundle) null);
        intent.putExtra("ad_presenter_str", "S_AppOpen");
        intent.putStringArrayListExtra("request_permissions", deniedPermissionList);
        intent.putExtra("is_wait_for_complete_permissions", true);
        intent.putExtra("background_drawable_res_id", R.drawable.x2);
        startActivity(intent);

        overridePendingTransition(0, 0);
        // With no transition and a finish, the landing screen neither animates out nor stays on
        // the back stack.
        finish();
    }

    public final void showChinaPrivacyPolicyIfNeeded() {
        // A missing config key counts as true, so the dialog is shown by default.
        if (ConfigManager.getInstance().getBoolean("app", "ShowChinaPrivacyPolicyConfirm", true)) {
            // 在中国的隐私条款查询
            // China Privacy Policy Inquiry
            try {
                // Thrown inside the try, so a missing listener is only logged: no dialog appears
                // and privacyDialogShown stays false.
                if (JalmeTixManager.getInstance().getListener() == null) {
                    throw new NullPointerException();
                }
                // Created by reflection; an instantiation or cast failure lands in the same catch.
                PrivacyConsentDialog dialog = (PrivacyConsentDialog) ChinaPrivacyDialog.class.newInstance();
                dialog.showHost(this, "ChinaPrivacyPolicyDialogFragment");
                privacyDialogShown = true;
            } catch (Exception e) {
                LOG.error(e);
            }
        } else {
            // When config turns the dialog off, the agreement is stored without asking and the
            // flow continues through the config wait.
            AppPrefs.setAgreementAgreed(this, true);
            waitForRemoteConfigReady();
        }
    }

    public final void startMainActivity() {
        LOG.info("Start main activity");

        // finish only marks the activity for closing, so the startActivity below still runs from
        // this context.
        finish();

        // 创建回调
        JalmeTixManager.getInstance().createCallback();
        // 启动主页
        // Launch page
        Intent intent = new Intent().setClassName(BaseLandingActivity.this, getTargetClassName());
        startActivity(intent);
    }

    /**
     * The screen that sent the user here for the consent ("target_class_name"), else the main
     * screen. Only the tabbed MainActivity sends one; any other name gives the main screen.
     */
    public final String getTargetClassName() {
        String target = getIntent().getStringExtra("target_class_name");
        return MainActivity.class.getName().equals(target) ? target : com.welvelix.wifimaster.main.ui.activity.MainActivity.class.getName();
    }

    public final boolean waitForRemoteConfigReady() {
        // A null or "0" refresh version means remote config has not refreshed yet. The method
        // returns true while it waits in the background, and false when it has started the main
        // screen at once.
        if (ConfigManager.getInstance().getRefreshVersion() == null || ConfigManager.getInstance().getRefreshVersion().equals("0")) {
            LOG.info("waitForRemoteConfigFirstRefreshIfNeeded");
            AnalyticsTracker.getInstance()
                    .checkInitialized();

            final Timer timer = new Timer();
            final long startTime = SystemClock.elapsedRealtime();
            // The first check runs after 100 ms, then every 100 ms on the timer's own thread. Once
            // more than 4000 ms have passed, about 40 checks, it stops waiting.
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    if (ConfigManager.getInstance().getRefreshVersion() == null || ConfigManager.getInstance().getRefreshVersion().equals("0")) {
                        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
                        if (elapsedTime > 4000L) {
                            LOG.info("Reach max waitForRemoteConfigReady time 4 seconds. Just go to the next action");
                            AnalyticsTracker.getInstance().checkInitialized();
                            // Each exit cancels the timer before posting, so onRemoteConfigReady
                            // is queued only once.
                            timer.cancel();

                            // startMainActivity works on the activity, so it is moved from the
                            // timer thread to the UI thread.
                            runOnUiThread(() -> onRemoteConfigReady(BaseLandingActivity.this));
                        } else {
                            LOG.info("waitForRemoteConfigFirstRefreshIfNeeded");
                        }
                    } else {
                        LOG.info("AppRemoteConfig Inited!");
                        AnalyticsTracker.getInstance().checkInitialized();
                        timer.cancel();

                        runOnUiThread(() -> onRemoteConfigReady(BaseLandingActivity.this));
                    }
                }
            }, 100, 100);

            return true;
        } else {
            LOG.info("AppRemoteConfig is already refreshed. No need to wait");
            AnalyticsTracker.getInstance().checkInitialized();
            startMainActivity();
            return false;
        }
    }

    public static void onRemoteConfigReady(BaseLandingActivity activity) {
        activity.startMainActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume, which follows onCreate, is skipped; only later resumes, while no
        // consent dialog is up, re-run the privacy or config path.
        if (this.hasResumed && !this.privacyDialogShown) {
            // The key defaults to true when missing, and then the consent check runs again;
            // otherwise the config wait runs and opens the main screen.
            if (ConfigManager.getInstance().getBoolean("app", "ShowWallpaperRightAfterFirstLaunch", true)) {
                showChinaPrivacyPolicyIfNeeded();
            } else {
                waitForRemoteConfigReady();
            }
        }

        // Set after the check, which is what makes the first resume skip it.
        this.hasResumed = true;
    }

    @Override
    public void onDisagree() {
        finish();

        AnalyticsTracker.getInstance()
                .checkInitialized();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1200, whatever its resultCode, opens the main screen and closes this one;
        // other codes go to the default handling.
        if (requestCode == 1200) {
            // 创建回调
            JalmeTixManager.getInstance().createCallback();
            Intent intent = new Intent(BaseLandingActivity.this, com.welvelix.wifimaster.main.ui.activity.MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
