/*
 * Brings the package_to_name table in line with the app list from AppInfoManager. doWork loads
 * every stored package-to-name pair into a map. It rewrites rows whose stored name differs from
 * the app's own name and gathers apps that have no stored name. Those apps, or every app when the
 * table was empty, are then inserted inside one write transaction. onResult records the completion
 * time in AppPrefs only when the work succeeded and a callback is attached.
 */
package app.mireria.appname;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalmetix.boost.main.ui.presenter.MainPresenter;

import app.core.Logger;
import app.task.ManagedAsyncTask;
import app.info.manager.AppInfoManager;
import app.info.model.AppInfo;
import app.mireria.scan.AppNameResolver;
import app.main.ui.callback.PresenterContextCallback;
import common.text.StringUtils;
import app.util.AppPrefs;
import app.util.CommonUtils;
import app.common.db.PackageNameDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppNameUpdateTask extends ManagedAsyncTask<Void, Void, Boolean> {
    public static final Logger LOG = Logger.forClass(AppNameUpdateTask.class);
    @SuppressLint("StaticFieldLeak")
    public Context context;
    public Callback callback;
    public AppNameResolver appNameStore;


    public AppNameUpdateTask(Context context) {
        // The parameter is replaced by the application context before it reaches both the field
        // and AppNameResolver, so the task never holds an Activity.
        context = context.getApplicationContext();
        this.context = context;
        appNameStore = new AppNameResolver(context);
    }

    @Override
    public Boolean doWork(Void... voids) {
        List<AppInfo> appInfos = AppInfoManager.getInstance(context).getAppInfos();
        // An empty or missing app list counts as success, so onResult still stamps the scan time.
        if (CommonUtils.isEmptyCollection(appInfos)) {
            return true;
        }
        List<AppInfo> needInsertAppInfos = new ArrayList<>();
        PackageNameDao dao = appNameStore.dbHelper;
        // Load the stored package name -> app name pairs
        Map<String, String> map = new HashMap<>();
        SQLiteDatabase readableDatabase = dao.dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Reads the whole table with no selection; if a package appears twice, the later row
            // overwrites the earlier one in the map.
            cursor = readableDatabase.query("package_to_name", new String[]{"app_name", "package_name"}, null, null,
                    null, null, null, null);
            if (cursor != null) {
                int appNameIndex = cursor.getColumnIndex("app_name");
                int packageNameIndex = cursor.getColumnIndex("package_name");
                // moveToFirst guards an empty table, where the do/while body would otherwise read
                // from an invalid cursor position.
                if (cursor.moveToFirst()) {
                    do {
                        String appName = cursor.getString(appNameIndex);
                        map.put(cursor.getString(packageNameIndex), appName);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When the table is empty this block is skipped and appInfos keeps every app, so a first
        // run inserts all of them.
        if (!CommonUtils.isEmptyMap(map)) {
            for (AppInfo appInfo : appInfos) {
                String cachedAppName = appInfo.appName;
                String currentAppName = map.get(appInfo.packageName);
                // A package with no row, or with an empty stored name, is queued for insertion
                // rather than updated. Example: stored {a: "Mail"} with apps a and b leaves only b
                // in needInsertAppInfos.
                if (TextUtils.isEmpty(currentAppName)) {
                    needInsertAppInfos.add(appInfo);
                    continue;
                }
                // An app whose own name is null, or whose name already matches the stored one,
                // needs no write.
                if (cachedAppName == null || currentAppName.equals(cachedAppName)) {
                    continue;
                }

                // The stored row is overwritten with the app's name; a failed update is only
                // logged and does not change the returned result.
                boolean ret = dao.updateAppName(appInfo.appName, appInfo.packageName);
                if (!ret) {
                    StringUtils.appendAndLog(StringUtils.newBuilder("Update app name failed, app name: ")
                            .append(appInfo.appName).append(" ,package name: "), appInfo.packageName, LOG);
                }
            }
            // From here on only the packages missing from the table remain to be inserted.
            appInfos = needInsertAppInfos;
        }
        if (CommonUtils.isEmptyCollection(appInfos)) {
            return true;
        }
        // Insert all remaining app names in one transaction, stop at the first failure
        boolean success = true;
        if (!CommonUtils.isEmptyCollection(appInfos)) {
            SQLiteDatabase writableDatabase = dao.dbHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            try {
                for (AppInfo appInfo : appInfos) {
                    if (!dao.insertAppName(appInfo.appName, appInfo.packageName)) {
                        PackageNameDao.LOG.error("Insert data failed, app name: " + appInfo.appName
                                + ", package name: " + appInfo.packageName);
                        success = false;
                        break;
                    }
                }
                // The transaction is marked successful only when every insert succeeded; after a
                // break, endTransaction rolls back all inserts of this run, including the ones
                // that went through.
                if (success) {
                    writableDatabase.setTransactionSuccessful();
                }
            } finally {
                writableDatabase.endTransaction();
            }
        }
        if (!success) {
            LOG.error("Insert package name and app name failed");
        }
        // False only when an insert failed; update failures are logged but still lead to true.
        return success;
    }

    @Override
    public void onResult(Boolean success) {
        // The callback must be a PresenterContextCallback, since its context is read through a
        // cast; the time is saved under last_scan_app_name_time.
        if (callback != null && success) {
            Context callbackContext = ((PresenterContextCallback) callback).context;
            long currentTimeMillis = System.currentTimeMillis();
            AppPrefs.config.setLong(callbackContext, "last_scan_app_name_time", currentTimeMillis);
            MainPresenter.LOG.info("Insert app name into db complete");
        }
    }

    public interface Callback {
    }
}
