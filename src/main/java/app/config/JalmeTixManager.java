/*
 * Process-wide singleton that will not work until its public listener field is set; before then
 * the callback, intent and listener methods throw. Once the listener is set, it builds launch
 * intents for MainActivity and wraps the listener in an AnalyticsListener callback. It also checks
 * that AppNotificationListenerService is running and re-enables that component when it is not. The
 * nested holder class creates the instance lazily.
 */
package app.config;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalmetix.boost.main.service.AppNotificationListenerService;
import com.welvelix.wifimaster.main.ui.activity.MainActivity;

import app.core.Logger;
import app.startup.helper.AnalyticsListener;
import app.startup.helper.AppInitializationHelper.ResultHolder;

import java.util.List;

public final class JalmeTixManager {

    public static final Logger LOGGER = Logger.forClass(JalmeTixManager.class);
    /**
     * Assigned from outside; every method below except the constructor and getInstance throws
     * while it is null.
     */
    public Listener listener;
    public final JalmeTixConstants constants;


    public JalmeTixManager() {
        constants = new JalmeTixConstants();
    }

    public static JalmeTixManager getInstance() {
        // The JVM initializes SingletonHolder on first access, so the instance is built once,
        // lazily, without explicit locking.
        return JalmeTixManager.SingletonHolder.INSTANCE;
    }

    public Intent createActionIntent(Context context, String action) {
        // Called only for its check: it throws when listener is null, so no intent is built before
        // setup, and the returned callback is discarded.
        createCallback();

        return new Intent(context, MainActivity.class).setAction(action);
    }

    public JalmeTixConstants.Callback createCallback() {
        if (listener == null) {
            throw new IllegalArgumentException("JalmeTixManager init method must call first");
        } else {
            // The listener is cast to ResultHolder, so it must be one at this point.
            return new AnalyticsListener((ResultHolder) listener);
        }
    }

    public void ensureNotificationListenerRunning(Context context) {
        if (listener == null) {
            throw new NullPointerException();
        } else {
            ComponentName componentName = new ComponentName(context, AppNotificationListenerService.class);
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            if (manager != null) {
                boolean isServiceRunning = false;
                // Integer.MAX_VALUE asks for every running service rather than a capped number.
                List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
                if (runningServices != null) {
                    for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
                        if (runningServiceInfo.service.equals(componentName)) {
                            isServiceRunning = true;
                            break;
                        }
                    }
                }

                if (isServiceRunning) {
                    LOGGER.debug("Notification listener service is already running");
                } else {
                    LOGGER.warn("Notification listener service is granted but not running, toggle it to activate.");
                    PackageManager packageManager = context.getPackageManager();
                    // Disabling and then enabling the component, in this order, is the toggle the
                    // log refers to; DONT_KILL_APP keeps the app process alive through both
                    // changes.
                    packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
            }

        }
    }

    public Listener getListener() {
        if (listener == null) {
            throw new IllegalArgumentException("JalmeTixManager init method must call first");
        } else {
            return listener;
        }
    }

    public interface ServiceHook {

        class ServiceHookImpl implements JalmeTixManager.ServiceHook {

        }
    }

    public interface Listener {

    }

    public static class SingletonHolder {

        public static final JalmeTixManager INSTANCE = new JalmeTixManager();

    }
}
