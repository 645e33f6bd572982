/*
 * Removes locked-app rows whose packages are no longer installed. enqueueWork queues the job under
 * a fixed id. onHandleWork reads every package_name from the app-lock database, checks each with
 * AppUtils.isAppInstalled and deletes those that are gone. If at least one row was deleted, it
 * sends config id 4 through ConfigChangeController so the monitor reloads its locked list.
 */
package com.jalmetix.boost.applock.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.jalmetix.boost.applock.config.ConfigChangeController;

import common.text.StringUtils;
import app.core.Logger;
import app.util4.AppUtils;
import app.applock.core.AppLockManager;
import app.util.BaseActivity;
import app.util.CommonUtils;

import androidx.core.app.JobIntentService;

import java.util.ArrayList;
import java.util.List;

public class CleanLockedAppDBJobIntentService extends BaseActivity {
    public static final Logger logger = Logger.forClass(CleanLockedAppDBJobIntentService.class);

    public static void enqueueWork(Context context) {
        int cleanLockedAppDBJobId = 180905;
        JobIntentService.enqueueWork(
                context,
                CleanLockedAppDBJobIntentService.class,
                cleanLockedAppDBJobId,
                new Intent(context, CleanLockedAppDBJobIntentService.class));
    }

    @Override
    public void onHandleWork(Intent intent) {
        Context context = getApplicationContext();

        AppLockManager database = AppLockManager.getInstance(context);
        List<String> lockedApps = new ArrayList<>();
        // The cursor is closed in finally even if reading a row throws; on an empty table
        // moveToFirst returns false and the list stays empty.
        Cursor cursor = database.dbHelper.queryAll();
        int packageNameIndex = cursor.getColumnIndex("package_name");
        cursor.getColumnIndex("disguise_lock");
        try {
            if (cursor.moveToFirst()) {
                do {
                    lockedApps.add(cursor.getString(packageNameIndex));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        if (!CommonUtils.isEmpty(lockedApps)) {
            List<String> uninstalledPackages = new ArrayList<>();
            for (String item : lockedApps) {
                if (!AppUtils.isAppInstalled(context, item)) {
                    uninstalledPackages.add(item);
                }
            }

            // Only deletes that report more than zero rows are counted. For example, three
            // uninstalled packages where one delete affects no rows give a count of 2.
            if (!CommonUtils.isEmpty(uninstalledPackages)) {
                int count = 0;
                for (String packageName : uninstalledPackages) {
                    if (database.dbHelper.deleteByPackageName(packageName) > 0) {
                        count++;
                    }
                }

                // One notification covers all deletions; with a count of 0 the monitor is not
                // told.
                if (count > 0) {
                    ConfigChangeController.notifyConfigChanged(database.appContext, 4);
                }

                StringUtils.logConcatCount("Cleaned uninstalled package from applock db, count: ", count, logger);
            }
        }
    }

}
