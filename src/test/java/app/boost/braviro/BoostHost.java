package app.boost.braviro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.jalmetix.boost.toolbar.service.ToolbarService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.batterysaver.AppStateTracker;
import app.batterysaver.FloatingWindowManager;
import app.batterysaver.RecommendedAppsSource;
import app.batterysaver.ProtectedAppFilter;
import app.boost.braviro.monitor.AppManager;
import app.process.RunningAppManager;
import app.reminder.ReminderNotifier;
import app.remoteconfig.ConfigStore;
import app.startup.helper.AppInitializationHelper;
import app.tallarix.TallaRixManager;
import app.tallarix.monitor.TemperatureConverter;
import app.util.AppPrefs;
import app.util.appchange.NewAppHintRegistry;

/** The host's part for the boost tests: the app as started after consent, and installed, recently used apps. */
public final class BoostHost {

    /**
     * Clears the process-wide managers left by an earlier test's application (one JVM runs all tests),
     * binds the toolbar service as Android would, runs the post-consent init of MainApplication, and
     * runs background tasks at once on the calling thread.
     */
    public static Application agreedApp() {
        AppManager.instance = null;
        BraviRoManager.instance = null;
        RunningAppManager.instance = null;
        AppStateTracker.instance = null;
        ProtectedAppFilter.sInstance = null;
        TallaRixManager.instance = null;
        TemperatureConverter.instance = null;
        AppInitializationHelper.instance = null;
        ReminderNotifier.instance = null;
        FloatingWindowManager.instance = null;
        FloatingWindowManager.shown = false;
        FloatingWindowManager.dismissState = 0;
        RecommendedAppsSource.instance = null;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application application = RuntimeEnvironment.getApplication();
        ToolbarService toolbar = Robolectric.setupService(ToolbarService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, ToolbarService.class), toolbar.onBind(null));
        // One process registers one set of package-change listeners; each test's app creation added one.
        Map<Class<?>, NewAppHintRegistry.AppChangeListener> lastSet = new LinkedHashMap<>();
        for (NewAppHintRegistry.AppChangeListener listener : NewAppHintRegistry.getInstance().listeners) {
            lastSet.remove(listener.getClass());
            lastSet.put(listener.getClass(), listener);
        }
        NewAppHintRegistry.getInstance().listeners.clear();
        NewAppHintRegistry.getInstance().listeners.addAll(lastSet.values());
        AppPrefs.setAgreementAgreed(application, true);
        AppInitializationHelper.getInstance(application).init();
        return application;
    }

    /** Installs a user app that was used a minute ago. */
    public static void install(String packageName, String label) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = 10100 + Math.abs(packageName.hashCode() % 1000);
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(packageName, System.currentTimeMillis() - 60000, UsageEvents.Event.ACTIVITY_RESUMED);
    }

    /** A remote config as the server sent it earlier (the cached content that RemoteConfig loads on init). */
    public static void remoteConfig(String json) {
        Application application = RuntimeEnvironment.getApplication();
        ConfigStore.prefs.putString(application, "config_content", json);
        ConfigStore.prefs.putLong(application, "last_refresh_time", System.currentTimeMillis());
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }
}
