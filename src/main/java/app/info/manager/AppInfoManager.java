package app.info.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.core.Logger;
import app.info.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the installed apps with their labels from the package manager.
 */
public class AppInfoManager {
    public static final Logger LOG = Logger.forClass(AppInfoManager.class);

    @SuppressLint("StaticFieldLeak")
    public static volatile AppInfoManager instance;

    public Context context;

    public AppInfoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept, reduced to its application context.
     */
    public static AppInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfoManager.class) {
                if (instance == null) {
                    instance = new AppInfoManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Every installed app with its current label. Returns an empty list when the package manager
     * cannot be read.
     */
    public List<AppInfo> getAppInfos() {
        List<AppInfo> appInfos = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> applications;
        try {
            applications = packageManager.getInstalledApplications(0);
        } catch (Exception e) {
            LOG.error("Fail to get installed applications", e);
            return appInfos;
        }
        for (ApplicationInfo applicationInfo : applications) {
            CharSequence label = packageManager.getApplicationLabel(applicationInfo);
            appInfos.add(new AppInfo(applicationInfo.packageName, label == null ? null : label.toString()));
        }
        return appInfos;
    }
}
