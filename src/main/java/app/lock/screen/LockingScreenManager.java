/*
 * Activity-based lock screen. Showing starts AppLockingActivity in a new task, with the package
 * name and disguise flag as extras. Dismissal and fingerprint requests are posted as marker events
 * on the default EventBus. Whether the screen is showing comes from a static flag on
 * AppLockingActivity, not from state kept here.
 */
package app.lock.screen;

import android.content.Context;
import android.content.Intent;

import com.jalmetix.boost.applock.business.lockingscreen.AppLockingActivity;

import app.config.JalmeTixManager;
import app.core.Logger;

import org.greenrobot.eventbus.EventBus;

public class LockingScreenManager implements LockingScreen {
    public static final Logger logger = Logger.getLogger(LockingScreenManager.class);

    public Context appContext;

    /**
     * Read when showLockingScreen builds the intent, so it must be set before that call; the
     * controller does this.
     */
    public boolean disguiseLockModeEnabled = false;

    public LockingScreenManager(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void showLockingScreen(String packageName) {
        logger.info("==> showLockingScreen, packageName: " + packageName);
        Intent launcherIntent = new Intent(appContext, AppLockingActivity.class);
        launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity reads these extras under "package_name" and "disguise_lock_mode_enabled",
        // so the keys must match on both sides.
        launcherIntent.putExtra("package_name", packageName);
        launcherIntent.putExtra("disguise_lock_mode_enabled", disguiseLockModeEnabled);
        appContext.startActivity(launcherIntent);
    }

    @Override
    public void setDisguiseLockModeEnabled(boolean disguiseLockMode) {
        this.disguiseLockModeEnabled = disguiseLockMode;
    }

    @Override
    public void dismissLockingScreen() {
        logger.info("==> dismissLockingScreen");
        // Nothing is removed here; subscribers to DismissEvent on the default bus carry out the
        // dismissal.
        EventBus.getDefault().post(new DismissEvent());
        JalmeTixManager.getInstance().getListener();
    }

    @Override
    public void postFingerprintRequest() {
        EventBus.getDefault().post(new FingerprintRequestEvent());
    }

    @Override
    public boolean isLockingScreenShowing() {
        return AppLockingActivity.isLockingScreenShowing;
    }

    /**
     * Empty marker classes; the event type alone tells subscribers what is requested.
     */
    public static class FingerprintRequestEvent {
    }

    public static class DismissEvent {
    }
}
