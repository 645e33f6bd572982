/*
 * Deletes rows from the package_to_name table whose package is no longer installed. enqueue wraps
 * an Intent and hands it to JobIntentService.enqueueWork under a fixed job id, and onHandleWork
 * does the work in three passes. First it reads every stored package name, then it checks each
 * name against the installed apps, and finally it deletes the missing ones one by one, logging
 * each failed delete and the final count. The DAO is created on the first work item and kept in a
 * field for later runs.
 */
package com.jalmetix.boost.mireria.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.app.JobIntentService;

import app.util.BaseActivity;
import app.util.CommonUtils;
import app.common.db.DatabaseHolder;
import app.common.db.PackageNameDao;
import app.core.Logger;
import app.util4.AppUtils;
import common.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 清除 package to name db 中已经被卸载的应用的包名
 */
public class CleanPackageToNameDBJobIntentService extends BaseActivity {

    /**
     * Fixed id passed to enqueueWork; JobIntentService expects one id for all work enqueued for
     * the same service class.
     */
    private static final int JOB_ID = 180904;

    /**
     * Created lazily in onHandleWork and reused by both the read pass and the delete pass.
     */
    public PackageNameDao packageToNameStore;

    public static void enqueue(Context context) {
        Intent work = new Intent(context, CleanPackageToNameDBJobIntentService.class);
        JobIntentService.enqueueWork(context, CleanPackageToNameDBJobIntentService.class, JOB_ID, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        if (packageToNameStore == null) {
            packageToNameStore = new PackageNameDao(getApplicationContext());
        }
        DatabaseHolder dao = packageToNameStore;
        List<String> packageList = new ArrayList<>();
        SQLiteDatabase readableDatabase = dao.dbHelper.getReadableDatabase();
        Cursor cursor = null;
        // All names are collected before any package check or delete, and the cursor is closed in
        // finally even if query or getString throws.
        try {
            cursor = readableDatabase.query("package_to_name", new String[]{"package_name"}, null, null, null, null,
                    null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("package_name");
                // moveToFirst is false on an empty table, which leaves packageList empty and
                // triggers the early return below.
                if (cursor.moveToFirst()) {
                    do {
                        packageList.add(cursor.getString(columnIndex));
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (CommonUtils.isEmptyCollection(packageList)) {
            return;
        }
        Context context = getApplicationContext();
        List<String> uninstalledPackageList = new ArrayList<>();
        // Example: stored [a, b, c] with only b installed gives [a, c].
        for (String packageName : packageList) {
            if (!AppUtils.isPackageInstalled(context, packageName)) {
                uninstalledPackageList.add(packageName);
            }
        }
        if (CommonUtils.isEmptyCollection(uninstalledPackageList)) {
            return;
        }
        int deleteCount = 0;
        // A delete that matches zero rows is logged and not counted; e.g. [a, c] where only a's
        // row is removed logs c and reports a count of 1.
        for (String packageName : uninstalledPackageList) {
            SQLiteDatabase writableDatabase = packageToNameStore.dbHelper.getWritableDatabase();
            boolean deleted = writableDatabase.delete("package_to_name", "package_name = ?", new String[]{packageName}) > 0;
            if (!deleted) {
                StringUtils.logConcat("Delete package name from package_to_name failed, packageName: ", packageName, LOG);
                continue;
            }
            deleteCount++;
        }
        StringUtils.logConcatInt("Cleaned uninstalled package from package to name db, count: ", deleteCount, LOG);
    }

    public static final Logger LOG = Logger.createLogger(CleanPackageToNameDBJobIntentService.class);
    
}
