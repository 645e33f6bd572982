/*
 * Purges recycle-bin photos that were deleted more than seven days ago. enqueue schedules the
 * work, and onHandleWork creates a RecycledPhotoRemover if none exists yet. It then queries the
 * photo_recycle_bin table through the remover's database helper, reads every matching row into a
 * list, and asks the remover to delete each photo, logging success or failure for each one.
 */
package com.jalmetix.boost.alvavel.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.core.app.JobIntentService;

import app.util.BaseActivity;
import app.util.CommonUtils;
import app.alvavel.db.PhotoRecycleBinCursor;
import app.alvavel.engine.RecycledPhotoRemover;
import app.alvavel.model.RecycledPhotoInfo;
import app.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class CleanPhotoRecycleBinJobIntentService extends BaseActivity {
    public static final Logger LOG = Logger.forClass(CleanPhotoRecycleBinJobIntentService.class);

    public RecycledPhotoRemover recycleBinManager;

    /**
     * 180907 is the job id passed with the work; JobIntentService expects the same id for all work
     * enqueued for one service class.
     */
    public static void enqueue(Context context) {
        JobIntentService.enqueueWork(context, CleanPhotoRecycleBinJobIntentService.class, 180907,
                new Intent(context, CleanPhotoRecycleBinJobIntentService.class));
    }

    @Override
    public void onHandleWork(Intent intent) {
        if (recycleBinManager == null) {
            recycleBinManager = new RecycledPhotoRemover(this);
        }

        List<RecycledPhotoInfo> fileInfoList = new ArrayList<>();
        // Photos that have been in the recycle bin for more than 7 days
        long deletedBefore = System.currentTimeMillis() - 7 * 86400000L;
        // 86400000 ms is one day, so the cutoff is now minus 604800000 ms; because the query uses
        // strict less-than, a row whose deleted_time equals the cutoff is kept.
        Cursor cursor = recycleBinManager.dbHelper.dbHelper.getReadableDatabase()
                .query("photo_recycle_bin", null, "deleted_time < ?", new String[]{String.valueOf(deletedBefore)}, null, null,
                null);
        // The try-with-resources block closes the wrapping cursor even if reading a row throws.
        try (PhotoRecycleBinCursor recycleBinCursor = new PhotoRecycleBinCursor(cursor)) {
            // moveToFirst returns false on an empty result, so the do-while loop never runs when
            // no row matches.
            if (recycleBinCursor.moveToFirst()) {
                do {
                    fileInfoList.add(recycleBinCursor.readRecycledPhoto());
                } while (recycleBinCursor.moveToNext());
            }
        }

        // When nothing matched, the remover is never called.
        if (!CommonUtils.isEmptyCollection(fileInfoList)) {
            for (RecycledPhotoInfo fileInfo : fileInfoList) {
                if (recycleBinManager.deleteRecycledPhoto(fileInfo)) {
                    LOG.info("Delete photo succeed, " + fileInfo.toString());
                } else {
                    LOG.warn("Delete photo failed, " + fileInfo.toString());
                }
            }
        }
    }
}
