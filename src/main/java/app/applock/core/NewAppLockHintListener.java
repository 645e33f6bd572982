/*
 * Offers to lock a newly installed app. onAppInstalled shows the hint only when the hint setting
 * (true if never set) and app lock are both on and the package is not this app. It then looks up
 * the app's label, falling back to "?", and posts a RecommendDialogRunnable to its handler. Update
 * and removal events are never handled.
 */
package app.applock.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import app.lock.settings.AppLockSettings;
import app.util.appchange.NewAppHintRegistry;

import app.core.Logger;

public class NewAppLockHintListener implements NewAppHintRegistry.AppChangeListener {

    public static final Logger LOG = Logger.createLogger(NewAppLockHintListener.class);

    public Handler handler;

    public NewAppLockHintListener() {
        // The handler is bound to the looper of the thread that builds the listener, and that
        // thread must have a looper.
        this.handler=new Handler();
    }

    @Override
    public boolean onAppUpdated(Context context, String packageName, boolean removed) {
        return false;
    }

    @Override
    public boolean onAppRemoved(Context context, String packageName, boolean removed) {
        return false;
    }

    @Override
    public boolean onAppInstalled(Context context, String packageName, boolean removed) {
        // A set removed flag leaves the install event unhandled.
        if (removed) {
            return false;
        }

        boolean isEventHandled = false;

        boolean ActivationHintEnabled = AppLockSettings.store.getBoolean(context, "lock_new_apps_hint_enabled", true);
        String securityAppPackageName = context.getPackageName();
        if (ActivationHintEnabled
                && !securityAppPackageName.equals(packageName)
                && AppLockSettings.isLockEnabled(context)) {
            Context appContext = context.getApplicationContext();
            PackageManager pm = appContext.getPackageManager();
            String appName = null;
            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
                appName = pm.getApplicationLabel(applicationInfo).toString();
            } catch (Exception e) {
                LOG.logException(e);
            }

            if (TextUtils.isEmpty(appName)) {
                appName = "?";
            }

            handler.post(new RecommendDialogRunnable(this, context, appName, packageName));

            // True is returned once the dialog is posted, before it has been shown.
            isEventHandled = true;
        }

        return isEventHandled;
    }
}
