package lib.boost.app.appmanager.business;

import android.annotation.SuppressLint;
import android.app.usage.StorageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.appmanager.model.AppInfo;
import app.appmanager.model.AppSizeInfo;
import app.core.Logger;
import app.util.PermissionGuide;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Installed apps and their sizes for the app manager.
 */
public class AppManagerController {
    public static final Logger logger = Logger.create(AppManagerController.class);

    @SuppressLint("StaticFieldLeak")
    public static volatile AppManagerController instance;

    public final Context context;
    /**
     * PackageManager.getPackageSizeInfo(String, IPackageStatsObserver), the way to read app sizes
     * before API 26; null where the platform lacks it.
     */
    public Method getPackageSizeInfoMethod;
    /**
     * The apps of the last getInstalledApps(), by package, so sizes can be written back to them.
     */
    public final Map<String, AppInfo> installedApps = new ConcurrentHashMap<>();

    public AppManagerController(Context context) {
        this.context = context.getApplicationContext();
        try {
            getPackageSizeInfoMethod = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (Exception e) {
            logger.warn("getPackageSizeInfo is not available");
            getPackageSizeInfoMethod = null;
        }
    }

    public static AppManagerController getInstance(Context context) {
        if (instance == null) {
            synchronized (AppManagerController.class) {
                if (instance == null) {
                    instance = new AppManagerController(context);
                }
            }
        }
        return instance;
    }

    /**
     * App sizes need usage access from API 26 on; before that no permission is needed.
     */
    public boolean hasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PermissionGuide.isUsageGranted(context);
        }
        return true;
    }

    /**
     * The apps the user installed (system apps and this app left out), with label, version and
     * install and update times.
     */
    public List<AppInfo> getInstalledApps() {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<AppInfo> apps = new ArrayList<>();
        installedApps.clear();
        for (PackageInfo packageInfo : packages) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || context.getPackageName().equals(packageInfo.packageName)) {
                continue;
            }
            AppInfo app = new AppInfo(packageInfo.packageName);
            CharSequence label = applicationInfo.loadLabel(pm);
            app.name = label != null ? label.toString() : packageInfo.packageName;
            app.versionName = packageInfo.versionName;
            app.firstInstallTime = packageInfo.firstInstallTime;
            app.lastUpdateTime = packageInfo.lastUpdateTime;
            AppSizeInfo knownSize = AppStorageSizeState.getInstance().sizeMap.get(app.packageName);
            if (knownSize != null) {
                app.size = knownSize.size;
            }
            apps.add(app);
            installedApps.put(app.packageName, app);
        }
        return apps;
    }

    /**
     * Size of one package from its StorageStats: code, data and cache bytes.
     */
    public AppSizeInfo createAppSizeInfo(String packageName, StorageStats stats) {
        if (stats == null) {
            return null;
        }
        AppSizeInfo sizeInfo = new AppSizeInfo(packageName);
        sizeInfo.codeSize = stats.getAppBytes();
        sizeInfo.dataSize = stats.getDataBytes();
        sizeInfo.cacheSize = stats.getCacheBytes();
        sizeInfo.size = sizeInfo.codeSize + sizeInfo.dataSize;
        return sizeInfo;
    }
}
