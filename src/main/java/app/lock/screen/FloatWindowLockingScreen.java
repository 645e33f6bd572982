/*
 * Shows the lock screen as a full-screen overlay window added through WindowManager, and removes
 * it again. showLockingScreen builds the window via createView, which reads the controller's
 * LockingConfig and wires a LockingView to lockingViewCallback. That callback checks PIN or
 * pattern hashes and records wrong attempts; on success it dismisses the screen and posts a
 * PackageEvent. rootView is the shared state: non-null means showing, and createView and
 * dismissView both lock on this instance while changing it. Dismissal is posted to the main
 * handler through delayedDismiss, and the dismissing flag keeps at most one such removal pending.
 */
package app.lock.screen;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import b.w.AppViewUtils;

import com.jalmetix.boost.applock.business.lockingscreen.FingerprintActivity;
import com.jalmetix.boost.applock.ui.activity.AppLockResetPasswordActivity;
import com.jalmetix.boost.applock.ui.activity.BreakInAlertsAfterUnlockActivity;
import com.jalmetix.boost.applock.ui.view.FakeForceStopDialogView;

import app.StringResources;
import app.config.JalmeTixManager;
import app.core.Logger;
import app.core.SharedInstance;
import app.ads2.AdManager;
import app.tracking.AnalyticsTracker;
import app.applock.core.AppLockManager;
import app.applock.core.BreakInManager;
import app.applock.core.FingerprintHelper;
import app.applock.core.LockCodeUtils;
import app.lock.event.PackageEvent;
import app.lock.data.BreakInReportDao;
import app.info.PackageKey;
import app.lock.settings.LockPreferences;
import app.applock.ui.listener.LockingView;
import app.util.CommonUtils;
import app.util.datetime.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class FloatWindowLockingScreen implements LockingScreen {
    public static final Logger logger = Logger.getLogger(FloatWindowLockingScreen.class);
    public Context appContext;
    public ViewGroup rootView;

    /**
     * Set while a removal is queued on the main handler and cleared once it has run, so dismiss
     * requests arriving in between are ignored.
     */
    public boolean dismissing = false;
    public String lockedPackageName;
    /**
     * Taken from the controller when the view is created; the password checks, fingerprint start
     * and forget-password option read it afterwards.
     */
    public LockingScreenController.LockingConfig lockingConfig;

    public LockingView lockView;
    public FingerprintActivity.FingerprintCallback fingerprintCallback;

    /**
     * Read only by createView, so a change takes effect on the next view built, not on one already
     * showing.
     */
    public boolean disguiseLockMode = false;

    public FloatWindowLockingScreen(Context context) {
        appContext = context.getApplicationContext();
        // Because the controller creates this screen in its own constructor, the first
        // LockingScreenController.getInstance call must also happen on the main thread or it
        // throws here.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must init in UI thread");
        }
    }

    /**
     * Removes rootView from the window and empties it. A failing removeView is swallowed, so the
     * children are still detached and rootView is still cleared, which makes
     * isLockingScreenShowing false. Does nothing when no view is attached. It holds the same lock
     * as createView.
     */
    public static void dismissView(FloatWindowLockingScreen screen) {
        synchronized (screen) {
            if (screen.rootView == null) {
                return;
            }
            WindowManager windowManager = (WindowManager) screen.appContext.getSystemService(Context.WINDOW_SERVICE);
            try {
                windowManager.removeView(screen.rootView);
                logger.info("FloatWindowLockingScreen dismiss locking view");
            } catch (Exception e) {
                SharedInstance.getInstance();
            }
            screen.rootView.removeAllViews();
            screen.rootView = null;
        }
    }

    public static void notifyDismissed(FloatWindowLockingScreen screen) {
        JalmeTixManager.getInstance().getListener();
    }

    @Override
    public void showLockingScreen(String packageName) {
        // The interstitial is requested under the same key that onUnlocked later shows, so it can
        // load while the user is unlocking.
        AppLockManager.getInstance(appContext);
        AdManager.getInstance().loadInterstitialAd(appContext, "I_AppLock");
        // The name is updated before the null check, so when an existing view is kept, its icon,
        // label and break-in callbacks use the new name.
        lockedPackageName = packageName;
        if (rootView == null) {
            try {
                // createView returns null on failure, and its exceptions are only logged here, so
                // in both cases rootView stays null and the screen reports as not showing.
                rootView = createView();
                logger.info("showLockingScreen, packageName: " + packageName);
            } catch (Exception e) {
                logger.error(e);
            }
        } else {
            logger.warn("mRoot view is not null, it should be null");
        }
    }

    @Override
    public void setDisguiseLockModeEnabled(boolean disguiseLockMode) {
        this.disguiseLockMode = disguiseLockMode;
    }

    @Override
    public void dismissLockingScreen() {
        // Removal is only posted, so rootView is still set when this method returns; the
        // fingerprint teardown below runs at once.
        delayedDismiss(0);
        Context context = appContext;
        FingerprintActivity.logger.info("==> clearFingerprint");
        // Cancels fingerprint authentication and, on Android P and later, finishes any open
        // FingerprintActivity. Clearing the statics means a later fingerprint result finds no
        // callback belonging to this screen.
        FingerprintHelper.getInstance(context).cancelAuthentication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FingerprintActivity activity = FingerprintActivity.instance;
            if (activity != null) {
                activity.finish();
            }
        }
        FingerprintActivity.instance = null;
        FingerprintActivity.callback = null;
        fingerprintCallback = null;
        // Empties BreakInManager's attemptCounts so the next locking session starts counting wrong
        // attempts from nothing.
        BreakInManager.getInstance(appContext).attemptCounts.clear();
    }

    @Override
    public void postFingerprintRequest() {
        // Does nothing unless fingerprint is enabled in the current config; unlike
        // startFingerprintActivity it does not skip the recents fake name and does not store a
        // callback.
        if (lockingConfig.fingerprintEnabled) {
            Intent launcherIntent = new Intent(appContext, FingerprintActivity.class);
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(launcherIntent);
            lockView.setFingerprintVisibility(lockingConfig.fingerprintEnabled);
        }
    }

    @Override
    public boolean isLockingScreenShowing() {
        // True from a successful addView until dismissView runs; a pending delayedDismiss does not
        // change it.
        return rootView != null;
    }

    public final void delayedDismiss(int delay) {
        // A delay of 0 uses post and any other value uses postDelayed on the main handler. For
        // example, the back key passes 500: the window stays for 500 ms while the home screen
        // comes up, and a second back press in that time returns here because dismissing is
        // already set.
        if (dismissing || !isLockingScreenShowing()) {
            return;
        }
        dismissing = true;
        long delayMillis = delay;
        if (delayMillis == 0L) {
            CommonUtils.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // dismissing is reset only after rootView has been cleared, so a later dismiss
                    // request sees the screen as gone rather than queuing a second removal.
                    FloatWindowLockingScreen.dismissView(FloatWindowLockingScreen.this);
                    dismissing = false;
                    notifyDismissed(FloatWindowLockingScreen.this);
                }
            });
        } else {
            CommonUtils.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatWindowLockingScreen.dismissView(FloatWindowLockingScreen.this);
                    dismissing = false;
                    notifyDismissed(FloatWindowLockingScreen.this);
                }
            }, delayMillis);
        }
    }

    public final void startFingerprintActivity() {
        // Fingerprint starts only when enabled and the locked name is not the recents fake. The
        // new callback is stored both in the static FingerprintActivity.callback and in
        // fingerprintCallback, and dismissLockingScreen clears both.
        if (lockingConfig.fingerprintEnabled && !"com.recents.task.fake".equals(lockedPackageName)) {
            Intent intent = new Intent(appContext, FingerprintActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            lockView.setFingerprintVisibility(lockingConfig.fingerprintEnabled);
            FingerprintActivity.callback = fingerprintCallback = new FloatWindowFingerprintCallback(this);
        }
    }

    /**
     * Uses the controller's current config object. Returns null if addView failed or WindowManager
     * was null, so the screen does not report as showing.
     */
    public final synchronized ViewGroup createView() {
        this.lockingConfig = LockingScreenController.getInstance(appContext).lockingConfig;
        RootView rootView = new RootView(appContext);
        lockView = rootView.lockView;
        // In disguise mode fingerprint is not started here; onDialogLongPress starts it later.
        lockView.setDisguiseLockModeEnabled(this.disguiseLockMode);
        if (!this.disguiseLockMode) {
            startFingerprintActivity();
        }
        lockView.setLockType(lockingConfig.lockType);
        lockView.setHidePatternPath(lockingConfig.hidePatternPath);
        lockView.setRandomPasswordKeyboard(lockingConfig.randomPasswordKeyboard);
        lockView.setLockingViewCallback(lockingViewCallback);
        lockView.setVibrationFeedbackEnabled(lockingConfig.vibrationFeedbackEnabled);

        // The view fills the window, and being focusable in touch mode lets RootView receive the
        // back key in dispatchKeyEvent.
        rootView.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        rootView.setFocusableInTouchMode(true);

        // Only FLAG_LAYOUT_IN_SCREEN is set; without FLAG_NOT_FOCUSABLE the window takes key
        // focus, which RootView's back-key handling relies on.
        int windowFlags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wmParams.alpha = 1.0f;
        wmParams.flags = windowFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android P and later the window also extends into the display cutout on the short
            // edges.
            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Before Android O the fake incoming call screen uses a system error window to stay above the call UI
        switch (lockedPackageName) {
            // On Android O and later this case and the default both choose
            // TYPE_APPLICATION_OVERLAY.
            case "com.welvelix.incomingcall.fake":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                }
                break;
            // Every other name, real apps and the recents fake alike, gets TYPE_PHONE before
            // Android O.
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                break;
        }
        wmParams.format = PixelFormat.OPAQUE;
        wmParams.token = null;
        // ADJUST_RESIZE makes the window resize when the soft keyboard opens for password entry.
        wmParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        try {
            // Adding the view is what makes the screen visible. Both a null WindowManager and a
            // RuntimeException from addView return null, leaving the built view unattached.
            if (windowManager != null) {
                windowManager.addView(rootView, wmParams);
                logger.info("FloatWindowLockingScreen show locking view");
                AnalyticsTracker.getInstance().checkInitialized();
            } else {
                logger.warn("WindowManager is null");
                return null;
            }
        } catch (RuntimeException e) {
            logger.error("Exception when addView", e);
            SharedInstance.getInstance();
            return null;
        }
        return rootView;
    }

    /**
     * Routes LockingView events back to this screen. Each method reads lockedPackageName and
     * lockingConfig at call time, so it follows the most recent show.
     */
    public final LockingView.LockingViewCallback lockingViewCallback = new LockingView.LockingViewCallback() {
        @Override
        public void bindAppIcon(LockingView view, ImageView iv, TextView tv) {
            AppViewUtils.loadAppIconAndLabel(appContext, lockedPackageName, iv, tv);
        }

        @Override
        public void bindBackground(LockingView view, ImageView iv) {
            AppViewUtils.loadAppIcon(appContext, lockedPackageName, iv);
        }

        @Override
        public boolean checkPassword(LockingView view, String password) {
            // A null stored hash rejects every input without calling LockCodeUtils.
            if (lockingConfig.pinCodeHash == null) {
                logger.warn("mLaunchLockingConfigData.pinCodeHash is null");
                return false;
            } else {
                return LockCodeUtils.checkPin(password, lockingConfig.pinCodeHash);
            }
        }

        @Override
        public boolean checkPattern(LockingView view, String pattern) {
            if (lockingConfig.patternCodeHash == null) {
                logger.warn("mLaunchLockingConfigData.patternCodeHash is null");
                return false;
            } else {
                return LockCodeUtils.checkPattern(pattern, lockingConfig.patternCodeHash);
            }
        }

        @Override
        public void onWrongPassword(LockingView view, String wrongPassword) {
            // Each wrong entry is passed to BreakInManager with the package name, the lock type
            // and the entered text.
            BreakInManager.getInstance(appContext).onWrongPassword(lockedPackageName, lockingConfig.lockType, wrongPassword);
        }

        @Override
        public void onUnlocked(LockingView view) {
            BreakInManager breakInManager = BreakInManager.getInstance(appContext);
            BreakInManager.CaptureConfig config = breakInManager.config;
            // When break-in capture is configured and enabled, this counts rows in break_in_report
            // with is_new = 1 and timestamp > 0. If there is at least one, the alerts activity
            // starts before the lock screen goes away. The cursor is closed in finally even when
            // the query or getCount throws.
            if (config != null && config.enabled) {
                BreakInReportDao reportDao = breakInManager.dbHelper;
                int newReportCount;
                Cursor cursor = null;
                try {
                    cursor = reportDao.dbHelper.getReadableDatabase()
                            .query("break_in_report", null, "is_new = ? AND timestamp > ?", new String[]{"1", "0"},
                                    null, null, null);
                    newReportCount = cursor.getCount();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (newReportCount > 0) {
                    logger.info("onShowBreakInAlerts");
                    Intent intent = new Intent(appContext, BreakInAlertsAfterUnlockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
            }
            // Dismissal does not clear lockedPackageName, so the event posted next still carries
            // the unlocked name.
            dismissLockingScreen();
            EventBus.getDefault().post(new PackageEvent(lockedPackageName));
            AppLockManager.getInstance(appContext);
            AdManager.getInstance().showInterstitialAd(appContext, "I_AppLock");
        }

        @Override
        public void onDialogLongPress() {
            // This is how fingerprint gets started when createView skipped it for disguise mode.
            startFingerprintActivity();
        }

        @Override
        public void onLockTypeSelected(LockingView view, int lockType) {
            // Value 1 opens the reset-password activity and value 2 opens the confirm activity
            // with argument 1. Value 3 first turns off the matching lock preference for either
            // fake name, then opens the confirm activity for this package. Every value, including
            // unmatched ones, ends with dismissLockingScreen.
            switch (lockType) {
                case 1:
                    Intent intent = new Intent(appContext, AppLockResetPasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                    break;
                case 2:
                    AppLockManager.launchConfirmActivity(appContext, 1, null, true, false, true);
                    break;
                case 3:
                    if ("com.recents.task.fake".equals(lockedPackageName)) {
                        LockPreferences.getInstance(appContext).setLockRecentTasksEnabled(false);
                    } else if ("com.welvelix.incomingcall.fake".equals(lockedPackageName)) {
                        LockPreferences.getInstance(appContext).setLockIncomingCallEnabled(false);
                    }
                    AppLockManager.launchConfirmActivity(appContext, 3, lockedPackageName, true, false, true);
                    break;
            }
            dismissLockingScreen();
        }

        @Override
        public void onMenuChecked(LockingView view, int optionId, boolean b) {
            // Options 4 and 5 are saved to LockPreferences and applied to the live view at once;
            // other ids are ignored. lockingConfig is not updated here.
            switch (optionId) {
                case 4:
                    LockPreferences.getInstance(appContext).setHidePatternPathEnabled(b);
                    lockView.setHidePatternPath(b);
                    break;
                case 5:
                    LockPreferences.getInstance(appContext).setRandomPasswordKeyboardEnabled(b);
                    lockView.setRandomPasswordKeyboard(b);
                    break;
            }
        }

        @Override
        public boolean shouldShowForgetPassword(LockingView view) {
            // The forget-password option follows lockEnabled, which is false in a default
            // LockingConfig.
            return lockingConfig.lockEnabled;
        }

        @Override
        public void bindForceStopDialog(FakeForceStopDialogView view) {
            // The label is loaded from the package name each time the dialog binds, then formatted
            // into dialog_message_fake_force_stop.
            PackageKey packageKey = new PackageKey(lockedPackageName);
            packageKey.loadLabel(appContext);
            view.setDialogMessage(appContext.getString(StringResources.dialog_message_fake_force_stop, packageKey.label));
        }
    };

    /**
     * Frame that holds the LockingView and handles the back key for the overlay window.
     */
    public class RootView extends FrameLayout {
        public LockingView lockView;

        public RootView(Context context) {
            super(context);
            lockView = new LockingView(context);
            addView(lockView);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Back key down sends the user home and schedules removal after 500 ms. It is consumed
            // even when nothing is showing. Other keys, and back key up, go to the default
            // dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                logger.info("FloatWindowLockingScreenRootView back button pressed");
                if (isLockingScreenShowing()) {
                    TimeUtils.goHome(appContext);
                    delayedDismiss(500);
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }

}
