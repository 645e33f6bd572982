/*
 * Full-screen lock shown over a locked app, which is named by the "package_name" extra. onCreate
 * copies the current LockingScreenController config into launchConfig and sets up a LockingView
 * from it; the view calls back into lockingViewCallback for code checks, menu actions and binding
 * the app's icon and label. Unlocking goes through closeLockingScreen, which finishes the activity
 * and posts a PackageEvent for the package on EventBus. The static isLockingScreenShowing flag is
 * raised in onCreate and lowered in finish and onDestroy, and EventBus events can dismiss the
 * screen or restart fingerprint listening.
 */
package com.jalmetix.boost.applock.business.lockingscreen;

import app.lock.screen.LockingScreenController;
import app.lock.screen.LockingScreenManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import b.w.AppViewUtils;

import app.StringResources;
import app.applock.core.AppLockManager;
import app.applock.core.BreakInManager;
import app.applock.core.FingerprintHelper;
import app.applock.core.LockCodeUtils;
import app.lock.event.PackageEvent;
import app.lock.settings.LockPreferences;
import app.info.PackageKey;
import com.jalmetix.boost.applock.ui.activity.AppLockResetPasswordActivity;
import com.jalmetix.boost.applock.ui.view.FakeForceStopDialogView;
import app.applock.ui.listener.LockingView;
import app.ui.activity.BaseActivity;
import app.core.Logger;
import app.ads2.AdManager;
import app.fingerprint.FingerprintListener;
import app.tracking.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLockingActivity extends BaseActivity {

    public static final Logger logger = Logger.create(AppLockingActivity.class);

    public String packageName;
    public boolean disguiseLockModeEnabled;
    /**
     * Taken in onCreate; the callbacks and startFingerprintIdentify read it, so they depend on
     * onCreate having run.
     */
    public LockingScreenController.LockingConfig launchConfig;
    public LockingView lockView;

    public final LockingView.LockingViewCallback lockingViewCallback = new LockingView.LockingViewCallback() {

        @Override
        public void onUnlocked(LockingView lockView) {
            closeLockingScreen(AppLockingActivity.this);
            AppLockManager.getInstance(AppLockingActivity.this);
            AdManager.getInstance().showInterstitialAd(AppLockingActivity.this, "I_AppLock");
        }

        @Override
        public void onMenuChecked(LockingView lockView, int itemId, boolean checked) {
            // Menu item 4 toggles hiding the pattern path: the choice is saved to LockPreferences
            // and applied to the shown view at once.
            if (itemId == 4) {
                LockPreferences.getInstance(AppLockingActivity.this).setHidePatternPathEnabled(checked);
                AppLockingActivity.this.lockView.setHidePatternPath(checked);
            }
        }

        @Override
        public boolean shouldShowForgetPassword(LockingView lockView) {
            // Forget-password is offered only when lockEnabled is set in the launch config.
            return launchConfig.lockEnabled;
        }

        @Override
        public void onLockTypeSelected(LockingView lockView, int itemId) {
            // Item 1 opens the reset-password screen; items 2 and 3 open the confirm activity in
            // modes 1 and 3, and only mode 3 passes the locked package name.
            switch (itemId) {
                case 1: {
                    Intent intent = new Intent(AppLockingActivity.this, AppLockResetPasswordActivity.class);
                    startActivity(intent);
                    break;
                }
                case 2: {
                    AppLockManager.startConfirmActivity(AppLockingActivity.this, 1, null, false);
                    break;
                }
                case 3: {
                    AppLockManager.startConfirmActivity(AppLockingActivity.this, 3, packageName, false);
                    break;
                }
            }
        }

        @Override
        public void onWrongPassword(LockingView lockView, String password) {
            final Context appContext = getApplicationContext();

            // Each wrong entry goes to BreakInManager together with the package and the lock type
            // in use.
            BreakInManager.getInstance(appContext).onWrongPassword(packageName, launchConfig.lockType, password);
        }

        @Override
        public boolean checkPattern(LockingView lockView, String pattern) {
            // With no stored pattern hash, every pattern is rejected without comparing.
            if (launchConfig.patternCodeHash == null) {
                logger.debug("mLaunchLockingConfigData.patternCodeHash is null");
                return false;
            }
            return LockCodeUtils.checkPattern(pattern, launchConfig.patternCodeHash);
        }

        @Override
        public boolean checkPassword(LockingView lockView, String password) {
            // Same rule as checkPattern: with no PIN hash, every entry fails.
            if (launchConfig.pinCodeHash == null) {
                logger.debug("mLaunchLockingConfigData.pinCodeHash is null");
                return false;
            }
            return LockCodeUtils.checkPin(password, launchConfig.pinCodeHash);
        }

        @Override
        public void bindForceStopDialog(FakeForceStopDialogView dialogView) {
            // Loads the app's label so the fake force-stop message names the locked app.
            PackageKey packageKey = new PackageKey(packageName);
            packageKey.loadLabel(AppLockingActivity.this);
            dialogView.setDialogMessage(getString(StringResources.dialog_message_fake_force_stop, packageKey.label));
        }

        @Override
        public void bindAppIcon(LockingView lockView, ImageView appIconView, TextView appTitleView) {
            AppViewUtils.loadAppIconAndLabel(AppLockingActivity.this, packageName, appIconView, appTitleView);
        }

        @Override
        public void bindBackground(LockingView lockView, ImageView iconView) {
            AppViewUtils.loadAppIcon(AppLockingActivity.this, packageName, iconView);
        }

        @Override
        public void onDialogLongPress() {
            restartFingerprint(AppLockingActivity.this);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Raised first, so the lock screen counts as showing from the start of creation.
        isLockingScreenShowing = true;

        LockingScreenController screenController = LockingScreenController.getInstance(this);
        launchConfig = screenController.lockingConfig;

        Intent intent = getIntent();
        // Null when the intent lacks the extra; the callbacks then pass that null on.
        packageName = intent.getStringExtra("package_name");
        disguiseLockModeEnabled = intent.getBooleanExtra("disguise_lock_mode_enabled", false);

        lockView = new LockingView(this);
        lockView.setFitsSystemWindows(false);
        lockView.setDisguiseLockModeEnabled(disguiseLockModeEnabled);
        lockView.setLockType(launchConfig.lockType);
        lockView.setHidePatternPath(launchConfig.hidePatternPath);
        lockView.setRandomPasswordKeyboard(launchConfig.randomPasswordKeyboard);
        lockView.setFingerprintVisibility(launchConfig.fingerprintEnabled);
        lockView.setLockingViewCallback(lockingViewCallback);
        lockView.setVibrationFeedbackEnabled(launchConfig.vibrationFeedbackEnabled);
        // Listening starts only after the config and callback are set on the view, since the
        // fingerprint listener uses lockView.
        startFingerprintIdentify();
        setContentView(lockView);

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        AppLockManager.getInstance(this);
        AdManager.getInstance().preloadInterstitialAd(this, "I_AppLock");
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so no events reach the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        isLockingScreenShowing = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsTracker.getInstance().checkInitialized();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Zero animation ids remove the transition when the lock screen leaves view.
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        isLockingScreenShowing = false;

        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen and closes the lock instead of revealing the
        // locked app.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        try {
            startActivity(intent);
            finish();
        } catch (Exception e) {
            // If the home screen cannot be started, the lock stays open and the error is only
            // logged.
            logger.logException(e);
        }
    }

    /**
     * Dismiss events close the screen on the main thread without posting a PackageEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissLockingScreenEvent(LockingScreenManager.DismissEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReInitFingerprintEvent(LockingScreenManager.FingerprintRequestEvent event) {
        startFingerprintIdentify();
    }

    public static void restartFingerprint(AppLockingActivity activity) {
        activity.startFingerprintIdentify();
    }

    /**
     * Does nothing when fingerprint is off in launchConfig; errorId 1 shows a too-many-attempts
     * toast and other error ids are ignored.
     */
    public final void startFingerprintIdentify() {
        if (launchConfig.fingerprintEnabled) {
            FingerprintHelper.getInstance(this).startAuthentication(new FingerprintListener() {
                @Override
                public void onListening() {
                    closeLockingScreen(AppLockingActivity.this);
                }

                @Override
                public void onStopped() {
                    // A stop report from the helper shakes the fingerprint views as visible
                    // feedback.
                    lockView.shakeFingerprintViews();
                }

                @Override
                public void onError(int errorId) {
                    if (errorId == 1) {
                        Toast.makeText(AppLockingActivity.this, getString(StringResources.toast_try_too_many_with_fingerprint), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Finishes first, then posts PackageEvent with the package name; both the unlock callback and
     * the fingerprint listener end here.
     */
    public static void closeLockingScreen(AppLockingActivity activity) {
        activity.finish();

        EventBus.getDefault().post(new PackageEvent(activity.packageName));
    }

    /**
     * volatile so that threads reading the flag see the latest value.
     */
    public static volatile boolean isLockingScreenShowing = false;
}
