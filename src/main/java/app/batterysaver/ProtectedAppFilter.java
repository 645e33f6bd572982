/*
 * Decides which packages must be kept running rather than stopped. getInstance lazily creates one
 * shared instance holding the application context. shouldKeepAlive resolves and caches the home
 * launcher package, then returns true on the first of a series of checks that matches: empty name,
 * this app, a UID below 10000, fixed core package names, the launcher, a Google prefix, a system
 * app (cached by isWhitelisted), or certain substrings.
 */
package app.batterysaver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import app.util4.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class ProtectedAppFilter {
    @SuppressLint("StaticFieldLeak")
    public static ProtectedAppFilter sInstance;

    public Context mContext;
    public PackageManager mPackageManager;
    public String mLauncherPackage;
    /**
     * Caches the system-app result per package name, both true and false, so AppUtils is asked at
     * most once per name.
     */
    public Map<String, Boolean> mSystemAppMap;

    public static ProtectedAppFilter getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ProtectedAppFilter.class) {
                if (sInstance == null) {
                    // Only the first caller's context is used; the constructor keeps its
                    // application context, not the caller's.
                    sInstance = new ProtectedAppFilter(context);
                }
            }
        }
        return sInstance;
    }

    public ProtectedAppFilter(Context context) {
        mContext = context.getApplicationContext();
        mPackageManager = mContext.getPackageManager();
        mSystemAppMap = new HashMap<>();
    }

    /**
     * Returns the cached system-app status, computing and storing it on the first lookup for that
     * name.
     */
    public boolean isWhitelisted(String packageName) {
        if (mSystemAppMap.containsKey(packageName)) {
            return mSystemAppMap.get(packageName);
        }

        boolean isSystemApp = AppUtils.isSystemApp(mContext, packageName);
        mSystemAppMap.put(packageName, isSystemApp);
        return isSystemApp;
    }

    public boolean shouldKeepAlive(String packageName, int packageUid) {
        // The launcher is looked up while the field is still null, so a failed resolution is
        // retried on the next call.
        if (mLauncherPackage == null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null) {
                    mLauncherPackage = activityInfo.packageName;
                }
            }
        }

        // Null or empty names are treated as keep-alive, and this also keeps the startsWith and
        // contains calls below from seeing null.
        if (TextUtils.isEmpty(packageName)) {
            return true;
        }
        if (mContext.getPackageName().equals(packageName)) {
            return true;
        }

        // Android assigns regular apps UIDs from 10000 upward, so, for example, UID 1000 returns
        // true here.
        if (packageUid < 10000) {
            return true;
        }
        if ("system".equals(packageName)) {
            return true;
        }
        if ("com.android.systemui".equals(packageName)) {
            return true;
        }
        if ("com.android.phone".equals(packageName)) {
            return true;
        }
        if ("com.android.settings".equals(packageName)) {
            return true;
        }
        if ("android.process.acore".equals(packageName)) {
            return true;
        }
        if ("android.process.media".equals(packageName)) {
            return true;
        }

        if (mLauncherPackage != null && mLauncherPackage.equals(packageName)) {
            return true;
        }

        if (packageName.startsWith("com.google.android.")) { // Google
            return true;
        }

        if (isWhitelisted(packageName)) {
            return true;
        }

        // Substring matches anywhere in the name, so for example "org.x.acmesoft.tool" is also
        // kept.
        if (packageName.contains("acmesoft")) {
            return true;
        }

        if (packageName.contains("demoapps")) {
            return true;
        }

        // Only packages that pass none of the checks above may be stopped.
        return false;
    }

}
