/*
 * Chooses and drives one of two lock screens: a floating overlay window or an activity-based
 * screen. Monitor callbacks arrive through showLockingScreen, which posts the real work to the
 * main handler, and through dismissLockingScreen. currentScreen records which screen was last
 * shown so it can be dismissed. The single LockingConfig created here is the object
 * FloatWindowLockingScreen reads when it builds its view. The process-wide instance holds the
 * application context.
 */
package app.lock.screen;

import android.annotation.SuppressLint;
import android.content.Context;

import app.core.Logger;
import app.lock.monitor.AppLockMonitor.LockingScreenCallback;
import app.applock.ui.listener.ToastPosition;
import app.util.CommonUtils;
import app.util.PermissionGuide;

public class LockingScreenController implements LockingScreenCallback {
    @SuppressLint("StaticFieldLeak")
    public static LockingScreenController instance;
    public static final Logger logger = Logger.getLogger(LockingScreenController.class);
    public Context appContext;
    public ToastPosition fingerprintHelper;
    public LockingScreen currentScreen = null;
    public FloatWindowLockingScreen floatScreen;
    public LockingScreenManager activityScreen;
    /**
     * Never replaced in this class, so FloatWindowLockingScreen reads the same object on every
     * createView.
     */
    public LockingConfig lockingConfig;

    public LockingScreenController(Context context) {
        appContext = context.getApplicationContext();
        lockingConfig = new LockingConfig();
        fingerprintHelper = new ToastPosition(context);
        // FloatWindowLockingScreen throws unless built on the main thread, so the first
        // getInstance call must run there.
        floatScreen = new FloatWindowLockingScreen(context);
        activityScreen = new LockingScreenManager(context);
    }

    public static LockingScreenController getInstance(Context context) {
        // The second null check inside the class lock keeps concurrent first calls from creating
        // two controllers. The context passed on later calls is ignored.
        if (instance == null) {
            synchronized (LockingScreenController.class) {
                if (instance == null) {
                    instance = new LockingScreenController(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void dismissLockingScreen(String lockedPackageName, String newPackageName) {
        logger.info("==> dismissLockingScreen, lockedPackageName: " + lockedPackageName + ", newPackageName: " + newPackageName);
        // newPackageName is only logged. currentScreen is cleared even when the screen was already
        // gone, so a repeated dismiss does nothing.
        if (currentScreen != null) {
            if (currentScreen.isLockingScreenShowing()) {
                currentScreen.dismissLockingScreen();
            }
            currentScreen = null;
        }
    }

    @Override
    public boolean showLockingScreen(String packageName, boolean disguiseLockModeEnabled) {
        logger.info("==> showLockingScreen, packageName: " + packageName + ", isDisguiseLockModeEnabled: " + disguiseLockModeEnabled);
        // Returns true once the work is queued. The choice of screen and the display happen later
        // on the main thread, so a failure there is not reported to the caller.
        CommonUtils.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                doShowLockingScreen(packageName, disguiseLockModeEnabled);
            }
        });
        return true;
    }

    private void doShowLockingScreen(String packageName, boolean disguiseLockModeEnabled) {
        logger.info("==> doShowLockingScreen, packageName: " + packageName + ", isDisguiseLockModeEnabled: " + disguiseLockModeEnabled);
        // A screen still showing is dismissed first. If it is not showing, currentScreen is left
        // as is and overwritten below.
        if (currentScreen != null) {
            if (currentScreen.isLockingScreenShowing()) {
                logger.info("dismiss in doShowLockingScreen");
                currentScreen.dismissLockingScreen();
                currentScreen = null;
            }
        }

        // The fake screens always use the floating window; others only when the overlay is available
        LockingScreen screen;
        if ("com.recents.task.fake".equals(packageName) || "com.welvelix.incomingcall.fake".equals(packageName)) {
            screen = floatScreen;
        } else if (PermissionGuide.isOverlayGranted(appContext)) {
            screen = floatScreen;
        } else {
            screen = activityScreen;
        }
        // Disguise mode is set before show because both screens read it when they build the view
        // or the intent.
        screen.setDisguiseLockModeEnabled(disguiseLockModeEnabled);
        screen.showLockingScreen(packageName);
        currentScreen = screen;
    }

    /**
     * A default config has lock type 1 and vibration feedback on; every other switch is off and
     * both hashes are empty strings.
     */
    public static class LockingConfig {
        public int lockType;
        public boolean fingerprintEnabled;
        public String patternCodeHash;
        public String pinCodeHash;
        public boolean hidePatternPath;
        public boolean randomPasswordKeyboard;
        public boolean lockEnabled;
        public boolean vibrationFeedbackEnabled;

        public LockingConfig() {
            vibrationFeedbackEnabled = true;
            fingerprintEnabled = false;
            this.hidePatternPath = false;
            this.pinCodeHash = "";
            this.randomPasswordKeyboard = false;
            this.lockEnabled = false;
            this.lockType = 1;
            this.patternCodeHash = "";
        }
    }
}
