/*
 * Trims stored browsing history in a background job and removes favicon files that no history row
 * uses any longer. When the "clear_all" extra is true, it deletes every browser_history row and
 * both favicon directories. Otherwise it clears only the temporary favicon directory and prunes in
 * two passes: first rows last visited more than 60 days ago, then rows older than the
 * 2000th-newest visit. Both passes hand a cursor of _id and host to removeHistoryRows. That method
 * deletes row by row and drops a host's favicon once no row for that host remains.
 */
package com.jalmetix.boost.oblebex.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.CommonUtils;
import app.browser.storage.FavIconController;
import browser.storage.BrowserDatabase;
import app.core.Logger;
import app.util4.FileUtils;

import androidx.core.app.JobIntentService;

import java.io.File;

public class ClearWebBrowserHistoriesService extends JobIntentService
{
    public static final Logger LOG = Logger.createLogger(ClearWebBrowserHistoriesService.class);


    public static void enqueue(Context context, Intent work)
    {
        // Every enqueue uses the same job id, 1009, as JobIntentService expects for work sent to
        // one service class.
        enqueueWork(context, ClearWebBrowserHistoriesService.class, 1009, work);
    }

    @Override
    public void onHandleWork(Intent intent)
    {
        // A missing extra reads as false, so a plain intent takes the pruning path.
        boolean clearAll = intent.getBooleanExtra("clear_all", false);
        if (clearAll) {
            SQLiteOpenHelper browserDatabase = BrowserDatabase.getInstance(this);
            SQLiteDatabase database = browserDatabase.getWritableDatabase();
            // A null where clause deletes all rows, and delete returns how many rows were removed.
            int deletedCount = database.delete("browser_history", null, null);
            LOG.info("Browsing history cleared, rows: " + deletedCount);

            LOG.info("Clear all fav icons");
            FileUtils.deleteDir(new File(CommonUtils.getFaviconDir()));
            FileUtils.deleteDir(new File(CommonUtils.getFaviconTempDir()));

        } else {
            FileUtils.deleteDir(new File(CommonUtils.getFaviconTempDir()));

            // Rows, time too early
            SQLiteOpenHelper browserDatabase = BrowserDatabase.getInstance(this);
            SQLiteDatabase database = browserDatabase.getReadableDatabase();
            Cursor cursor = null;
            try {
                // 1000L × 60 × 60 × 24 × 60 = 5,184,000,000 ms, which is 60 days. The long literal
                // keeps the product from overflowing int, whose limit is about 2.1 billion.
                long expiredTime = System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 60;
                String[] columns = {"_id", "host"};
                String selection = "last_visit_time_utc < ?";
                String[] selectionArgs = new String[]{String.valueOf(expiredTime)};
                // The comparison is strict, so a row stamped exactly at the threshold is kept.
                cursor = database.query("browser_history", columns, selection, selectionArgs, null, null, "last_visit_time_utc DESC");
                if (cursor != null) {
                    LOG.info("Delete browser histories too early, timeThreshold: " + expiredTime + ", rows: " + cursor.getCount());
                    removeHistoryRows(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }

            // Rows, too many
            int keptRows = 2000;
            try {
                // The query returns at most the 2000 newest rows. moveToLast then lands on the
                // 2000th-newest row, or on the oldest row when there are fewer. On an empty table
                // it returns false and this pass is skipped.
                cursor = database.query("browser_history", new String[]{"last_visit_time_utc"}, null, null, null, null, "last_visit_time_utc DESC", String.valueOf((long) keptRows));
                if (cursor != null && cursor.moveToLast()) {
                    // With 2500 rows, the threshold is the time of the 2000th-newest visit and the
                    // roughly 500 older rows go. With fewer than 2000 rows, the threshold is the
                    // oldest row's own time, so the strict "<" matches nothing. Rows that share
                    // the threshold time are all kept, so more than 2000 rows can remain.
                    long expiredTime = cursor.getLong(cursor.getColumnIndex("last_visit_time_utc"));
                    LOG.info("Delete browser histories too many, keptRows: " + keptRows + ", timeThreshold: " + expiredTime);

                    Cursor innerCursor = null;
                    try {
                        String[] columns = {"_id", "host"};
                        String selection = "last_visit_time_utc < ?";
                        String[] selectionArgs = new String[]{String.valueOf(expiredTime)};
                        innerCursor = database.query("browser_history", columns, selection, selectionArgs, null, null, "last_visit_time_utc DESC");
                        if (innerCursor != null) {
                            LOG.info("Delete browser histories too early, timeThreshold: " + expiredTime + ", rows: " + innerCursor.getCount());
                            removeHistoryRows(innerCursor);
                        }
                    } finally {
                        if (innerCursor != null) {
                            innerCursor.close();
                            innerCursor = null;
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
    }

    /**
     * Deletes the row at each cursor position by _id, then counts the rows still left for that
     * row's host. When the count is zero, it deletes the host's favicon file. An empty cursor
     * makes moveToFirst fail, and nothing is touched.
     */
    public final void removeHistoryRows(Cursor cursor)
    {
        SQLiteOpenHelper browserDatabase = BrowserDatabase.getInstance(this);

        if (cursor.moveToFirst()) {
            int colIndexId = cursor.getColumnIndex("_id");
            int colIndexHost = cursor.getColumnIndex("host");
            do {
                // Delete history row
                long historyId = cursor.getLong(colIndexId);
                String urlHost = cursor.getString(colIndexHost);
                // The row is deleted before the count below, so the row being removed is not
                // counted as a remaining user of its host's favicon.
                browserDatabase.getWritableDatabase().delete("browser_history", "_id=?", new String[]{String.valueOf(historyId)});

                // Delete fav icon
                SQLiteDatabase database = browserDatabase.getReadableDatabase();
                int historyRows = 0;
                Cursor innerCursor = null;
                try {
                    String columnName = "host_count";
                    String countSql = "COUNT(*) AS " + columnName;
                    String[] columns = {countSql};
                    String selection = "host = ?";
                    String[] selectionArgs = {urlHost};
                    // COUNT(*) under the alias host_count returns a single row; the count is read
                    // through that alias.
                    innerCursor = database.query("browser_history", columns, selection, selectionArgs, null, null, null);
                    if (innerCursor != null && innerCursor.moveToFirst()) {
                        historyRows = innerCursor.getInt(innerCursor.getColumnIndex(columnName));
                    }
                } finally {
                    if (innerCursor != null) {
                        innerCursor.close();
                        innerCursor = null;
                    }
                }
                // The count also stays 0 if the query yielded no row, in which case the favicon is
                // deleted as well.
                if (historyRows <= 0) {
                    LOG.debug("Delete fav icon, urlHost: " + urlHost);

                    File favIconFile = FavIconController.getFavIconFile(this, urlHost);
                    // A failed file delete is only logged, so the loop goes on with the next row.
                    if (favIconFile != null && favIconFile.exists() && !favIconFile.delete()) {
                        FavIconController.log.error("Fail to delete fav icon file, path: " + favIconFile.getAbsolutePath());
                    }
                }
            } while (cursor.moveToNext());
        }
    }
}
