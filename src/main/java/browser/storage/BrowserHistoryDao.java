/*
 * Records page visits in browser_history, one row per url, and counts the stored rows for a host.
 * saveVisit first checks whether the url exists. It then either updates the title and last visit
 * time, or inserts a new row whose host comes from the URL. Both methods use the shared
 * BrowserDatabase.
 */
package browser.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.common.db.DatabaseHolder;

import java.net.URL;

public class BrowserHistoryDao extends DatabaseHolder
{
    public BrowserHistoryDao(Context context)
    {
        super(context, BrowserDatabase.getInstance(context));
    }

    public boolean saveVisit(URL url, String title)
    {
        String urlStr = url.toString();
        boolean exists = false;
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = null;
        try
        {
            String[] columns = { "_id" };
            String selection = "url = ?";
            String[] selectionArgs = { urlStr };
            cursor = db.query("browser_history", columns, selection, selectionArgs, null, null, null);
            // Only existence matters here, and the cursor is closed before any write begins.
            exists = cursor.getCount() > 0;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        long now = System.currentTimeMillis();
        if (exists)
        {
            db = database.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("last_visit_time_utc", now);

            String where = "url = ?";
            String[] whereArgs = new String[] { url.toString() };
            int rows = db.update("browser_history", values, where, whereArgs);
            return rows > 0;
        }
        else
        {
            ContentValues values = new ContentValues();
            values.put("url", url.toString());
            values.put("host", url.getHost());
            values.put("title", title);
            values.put("last_visit_time_utc", now);
            db = database.getWritableDatabase();
            // insert returns -1 on failure, such as a clash with the unique url constraint.
            // Autoincrement ids start at 1, so a value above 0 means a row was added.
            long insertId = db.insert("browser_history", null, values);
            return insertId > 0;
        }
    }

    public int countByHost(String host)
    {
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = null;
        try
        {
            // COUNT(*) always yields one row, so an unknown host gives 0 from the query itself.
            // The final return 0 covers the case where no row comes back.
            String[] columns = new String[] { "COUNT(*) AS host_count" };
            String whereClause = "host = ?";
            String[] selectionArgs = new String[] { host };
            cursor = db.query("browser_history", columns, whereClause, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                return cursor.getInt(cursor.getColumnIndex("host_count"));
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return 0;
    }
}
