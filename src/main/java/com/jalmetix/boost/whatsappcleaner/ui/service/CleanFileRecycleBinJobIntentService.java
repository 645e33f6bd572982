/*
 * Purges recycle-bin records whose deleted_time falls before a cutoff computed from the current
 * time. enqueueWork hands an intent to JobIntentService under a fixed job id. onHandleWork then
 * creates a RecycleBinDeleter if none exists yet and copies every matching row of file_recycle_bin
 * into a list. After that it deletes the records one by one, logging the outcome of each.
 */
package com.jalmetix.boost.whatsappcleaner.ui.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import app.util.BaseActivity;
import app.util.CommonUtils;
import app.cleaner.data.RecycleBinDeleter;
import app.whatsapp.db.RecycleBinCursor;
import app.whatsapp.model.RecycleBinItem;
import app.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class CleanFileRecycleBinJobIntentService extends BaseActivity {
    public static final Logger LOGGER = Logger.getLogger(CleanFileRecycleBinJobIntentService.class);
    public RecycleBinDeleter recycleBin;

    public static void enqueueWork(Context context) {
        androidx.core.app.JobIntentService.enqueueWork(context, CleanFileRecycleBinJobIntentService.class, 191111, new Intent(context, CleanFileRecycleBinJobIntentService.class));
    }

    @Override
    public void onHandleWork(Intent intent) {
        // The deleter is created once and reused for later work handled by the same instance.
        if (this.recycleBin == null) {
            this.recycleBin = new RecycleBinDeleter(this);
        }
        RecycleBinDeleter recycleBinDeleter = this.recycleBin;
        List<RecycleBinItem> deletedRecords = new ArrayList<>();
        // Records moved to the recycle bin more than seven days ago
        long deleteTime = System.currentTimeMillis() - 604800000;
        // Matches rows whose deleted_time is strictly below the cutoff. For example, now =
        // 700,000,000,000 ms gives a cutoff of 699,395,200,000, and a row at exactly that value is
        // kept.
        Cursor query = recycleBinDeleter.database.dbHelper.getReadableDatabase().query("file_recycle_bin", null, "deleted_time < ?", new String[]{String.valueOf(deleteTime)}, null, null, null);
        // The cursor is closed before any deletion starts, because all rows are copied into
        // deletedRecords first.
        try (RecycleBinCursor cursor = new RecycleBinCursor(query)) {
            if (cursor.moveToFirst()) {
                do {
                    deletedRecords.add(cursor.readItem());
                } while (cursor.moveToNext());
            }
        }
        if (CommonUtils.isEmptyCollection(deletedRecords)) {
            return;
        }
        for (RecycleBinItem record : deletedRecords) {
            // A failed delete is only logged, and the loop goes on with the next record.
            if (this.recycleBin.deleteItem(record)) {
                LOGGER.info("Delete file succeed, " + record.toString());
            } else {
                LOGGER.error("Delete file failed, " + record.toString());
            }
        }
    }
}
