/*
 * Builds, for an RxJava Observable, the list of launchable apps joined with their rows in the
 * notification_clean_config table. It queries launcher activities from PackageManager, loads every
 * config row into a PackageInfo2, and then walks the activities. A package that has a row reuses
 * that object; one without a row gets a new row through TelsaRaRepository.addPackageConfig. Both
 * get the activity's label, plus a pinyin title when that label is non-empty. The sorted list is
 * emitted once through onNext, and config rows for packages with no launcher activity are left
 * out.
 */
package app.telsara.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.notification.db.TelsaRaConfigCursor;
import app.notification.db.TelsaRaDatabase;
import app.notification.model.PackageInfo2;
import app.util.CommonUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class InstalledAppsLoader implements ObservableOnSubscribe<List<PackageInfo2>> {
    public final Context context;
    public final PackageManager packageManager;

    public InstalledAppsLoader(PackageManager packageManager, Context context) {
        this.packageManager = packageManager;
        this.context = context;
    }

    @Override
    public void subscribe(ObservableEmitter<List<PackageInfo2>> emitter) {
        Intent intent = new Intent();
        // ACTION_MAIN with CATEGORY_LAUNCHER matches the activities that appear in a launcher, so
        // apps without such an activity never reach the list.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        List<ResolveInfo> loadPackages =
                packageManager.queryIntentActivities(intent, 0);

        Context context = this.context;
        List<PackageInfo2> configInterPackages = new ArrayList<>();
        SQLiteOpenHelper helper = TelsaRaDatabase.getInstance(context);
        context.getApplicationContext();
        Cursor query = helper.getReadableDatabase().query("notification_clean_config", null, null, null, null, null, "package_name ASC", null);
        TelsaRaConfigCursor configCursor = null;
        try {
            configCursor = new TelsaRaConfigCursor(query);
            // Each row becomes a PackageInfo2 whose priority holds the stored intercept_type. The
            // cursor is closed in finally even if reading fails.
            if (configCursor.moveToFirst()) {
                do {
                    PackageInfo2 config = new PackageInfo2(configCursor.cursor.getString(configCursor.packageNameIndex));
                    config.priority = configCursor.cursor.getInt(configCursor.interceptTypeIndex);
                    configInterPackages.add(config);
                } while (configCursor.moveToNext());
            }
        } finally {
            if (configCursor != null) {
                configCursor.close();
            }
        }

        List<PackageInfo2> configInstallList = new ArrayList<>();
        // Holds package names already placed in configInstallList. An app with several launcher
        // activities resolves more than once, and this set keeps it to a single entry.
        Set<String> configInstallSet = new HashSet<>();

        for (ResolveInfo loadPackage : loadPackages) {
            String packageName = loadPackage.activityInfo.packageName;
            // we don't need our app to show in the list
            if (packageName.equalsIgnoreCase("com.jalmetix.boost")) {
                continue;
            }
            if(!configInstallSet.contains(packageName)){
                boolean inPool = false;
                // check whether this package is in pool
                for (PackageInfo2 packageInfo2 : configInterPackages) {
                    if (packageInfo2.packageName.equals(packageName)) {
                        String title = loadPackage.loadLabel(packageManager).toString().trim();
                        packageInfo2.label = title;
                        if (!TextUtils.isEmpty(title)) {
                            packageInfo2.title = CommonUtils.toPinyin(title);
                        }
                        configInstallList.add(packageInfo2);
                        inPool = true;
                        configInstallSet.add(packageName);
                        break;
                    }
                }

                // if not in pool, come back to add it
                if (!inPool) {
                    // Inserts a row whose intercept_type depends on the whitelist, so the next
                    // load finds this package in the pool. Example: a newly seen whitelisted
                    // package gets priority 0, and any other package gets 1.
                    final PackageInfo2 newConfig = TelsaRaRepository.getInstance(this.context).addPackageConfig(packageName);
                    String label = loadPackage.loadLabel(packageManager).toString().trim();
                    newConfig.label = label;
                    if (!TextUtils.isEmpty(label)) {
                        newConfig.title = CommonUtils.toPinyin(label);
                    }
                    // add it to result list
                    configInstallList.add(newConfig);
                    configInstallSet.add(packageName);
                }
            }
        }
        // The order comes from PackageInfo2's natural ordering.
        Collections.sort(configInstallList);
        TelsaRaUtils.LOG.debug("Get packages, size: " + configInstallList.size());
        emitter.onNext(configInstallList);
    }
}
