package app.antivirus.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * An installed app on (or offered for) the antivirus ignore list. Two entries are the same app
 * when their package names match; the list sorts by app name, then package name.
 */
public class IgnoredApp implements Comparable<IgnoredApp> {
    public String packageName;
    public String appName;

    public IgnoredApp(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The label is loaded once from the package manager and kept; the package name stands in
     * when the app cannot be found.
     */
    public String getAppName(Context context) {
        if (appName == null) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                appName = info.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                appName = packageName;
            }
        }
        return appName;
    }

    @Override
    public int compareTo(IgnoredApp other) {
        String name = appName == null ? packageName : appName;
        String otherName = other.appName == null ? other.packageName : other.appName;
        int result = name.compareToIgnoreCase(otherName);
        return result != 0 ? result : packageName.compareTo(other.packageName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IgnoredApp)) {
            return false;
        }
        return packageName != null && packageName.equals(((IgnoredApp) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
