/*
 * Reads and updates saved web_url records in the shared BrowserDatabase. Row reads go through
 * readRecord, using the column list from getColumnNames. The favicon is the exception: it is a
 * blob read by id on its own and written as PNG bytes by updateFavIcon. Cursors are closed in
 * finally blocks, so a read that throws still releases them. When nothing matches, reads return an
 * empty list or null.
 */
package browser.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import browser.model.WebUrlRecord;
import app.browser.storage.BitmapUtils;
import app.common.db.DatabaseHolder;

import java.util.ArrayList;
import java.util.List;

public class WebUrlDao extends DatabaseHolder
{
    public WebUrlDao(Context context)
    {
        super(context, BrowserDatabase.getInstance(context));
    }

    public List<WebUrlRecord> getAllRecords()
    {
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = null;
        List<WebUrlRecord> records = new ArrayList<>();
        try
        {
            // Rows come newest first by create time, and an empty table gives an empty list, not
            // null.
            cursor = db.query("web_url", getColumnNames(), null, null, null, null, "create_time_utc DESC");

            // moveToFirst is false on an empty cursor, which keeps the do-while loop from reading
            // a row that does not exist.
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    records.add(readRecord(cursor));
                } while (cursor.moveToNext());
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return records;
    }

    public byte[] getFavIcon(long id)
    {
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = null;
        byte[] result = null;
        try
        {
            String selection = "_id=?";
            String[] selectionArgs = new String[]{String.valueOf(id)};
            cursor = db.query("web_url", new String[]{"fav_icon"},
                    selection, selectionArgs, null, null, null);

            // A missing id, or a row whose fav_icon was never set, yields null.
            if (cursor != null && cursor.moveToFirst())
            {
                int index = cursor.getColumnIndexOrThrow("fav_icon");
                result = cursor.getBlob(index);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    public WebUrlRecord findByUrl(String urlString)
    {
        // A null url could never match "url = ?", so null is returned without touching the
        // database.
        if (urlString == null)
        {
            return null;
        }
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = null;
        WebUrlRecord record = null;
        try
        {
            String[] whereArgs = new String[] { urlString };
            String where = "url = ?";
            String[] projection = getColumnNames();
            cursor = db.query("web_url", projection, where, whereArgs, null, null, null);
            // url is not unique in web_url, so when several rows share a url, only the first row
            // the query returns is used.
            if (cursor != null && cursor.moveToFirst())
            {
                record = readRecord(cursor);
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return record;
    }

    public final WebUrlRecord readRecord(Cursor cursor)
    {
        WebUrlRecord record = new WebUrlRecord();
        // getColumnIndexOrThrow makes a cursor without any of these columns fail at once. This
        // method therefore needs a query built from getColumnNames or a wider column list.
        record.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        record.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        record.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        record.favIconUrl = cursor.getString(cursor.getColumnIndexOrThrow("fav_icon_url"));
        record.createTimeUtc = cursor.getLong(cursor.getColumnIndexOrThrow("create_time_utc"));
        record.visitCount = cursor.getInt(cursor.getColumnIndexOrThrow("visit_count"));
        record.lastVisitTimeUtc = cursor.getLong(cursor.getColumnIndexOrThrow("last_visit_time_utc"));
        record.screenshotName = cursor.getString(cursor.getColumnIndexOrThrow("screenshot_name"));
        return record;
    }

    public void updateFavIcon(long id, Bitmap icon)
    {
        ContentValues values = new ContentValues();
        // The update matches by _id and changes nothing when no row has that id.
        values.put("fav_icon", BitmapUtils.toPngBytes(icon));
        SQLiteDatabase db = database.getWritableDatabase();
        db.update("web_url", values, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Each call returns a new array. fav_icon is left out, so listing and finding records never
     * loads icon blobs.
     */
    public static String[] getColumnNames()
    {
        return new String[]{
                "_id",
                "url",
                "title",
                "fav_icon_url",
                "screenshot_name",
                "create_time_utc",
                "visit_count",
                "last_visit_time_utc"
        };
    }
}
