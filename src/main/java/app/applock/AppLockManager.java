/*
 * Wraps the core lock manager in one shared instance and decides which screen opens when the app
 * lock is launched. getInstance builds that instance on first call and keeps the application
 * context and the core manager. openAppLock reads the stored settings. Before setup is marked done
 * it opens the setup screen. After setup it asks for confirmation only when the chosen lock type
 * has a stored hash, and otherwise opens the main screen.
 */
package app.applock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.lock.settings.AppLockSettings;

import com.jalmetix.boost.applock.ui.activity.AppLockMainActivity;
import com.jalmetix.boost.applock.ui.activity.InitAppLockActivity;

import app.core.Logger;

public class AppLockManager {
    @SuppressLint("StaticFieldLeak")
    public static AppLockManager sInstance;
    public Context context;
    public app.applock.core.AppLockManager locker;

    static {
        Logger.init(AppLockManager.class);
    }

    public AppLockManager(Context context) {
        super();
        // The application context is kept because the instance lives in a static field and would
        // otherwise hold on to an activity.
        this.context = context.getApplicationContext();
        // The core manager is given the caller's context as passed, not the application context
        // stored above.
        this.locker = app.applock.core.AppLockManager.getInstance(context);
    }

    /**
     * Only the first caller's context is used; contexts passed to later calls are ignored.
     */
    public static AppLockManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppLockManager.class) {
                if (sInstance == null) {
                    sInstance = new AppLockManager(context);
                }
            }
        }
        return sInstance;
    }

    public void openAppLock(Context context) {
        boolean configed = AppLockSettings.store.getBoolean(context, "inited", false);
        if (!configed) {
            Intent configIntent = new Intent(context, InitAppLockActivity.class);
            // Starting an activity from a context that is not an Activity needs NEW_TASK.
            if (!(context instanceof Activity)) {
                configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(configIntent);
        } else {
            int lockType = AppLockSettings.getLockType(context);
            // Type 1 needs a pattern hash and type 2 needs a PIN hash; for example, type 2 with an
            // empty PIN hash, or any other type, opens the main screen instead.
            if ((lockType == 1 && !TextUtils.isEmpty(AppLockSettings.getPatternCodeHash(context))) || (lockType == 2 && !TextUtils.isEmpty(AppLockSettings.getPinCodeHash(context)))) {
                app.applock.core.AppLockManager.startConfirmActivity(context, 1, null, false);
            } else {
                Intent selector = new Intent(context, AppLockMainActivity.class);
                if (!(context instanceof Activity)) {
                    selector.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(selector);
            }
        }
    }

}
