/*
 * Wraps the web_url table for bookmark records through one shared instance, created on the first
 * getInstance call. It reads through WebUrlDao and writes through that DAO's helper's writable
 * SQLite database. Delete and last-visit updates find rows by _id, while insert skips any URL that
 * is already stored. A separate preference store takes per-record keys built from a fixed prefix
 * plus the record id.
 */
package app.browser.storage;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import browser.storage.WebUrlDao;
import browser.model.WebUrlRecord;
import app.common.db.DatabaseHolder;
import app.core.Logger;
import app.core.Preferences;

public class BookmarkManager {

    static {
        Logger.getLogger(Logger.resolveName(""));
    }

    public static BookmarkManager instance;

    public Context context;
    public WebUrlDao database;
    public Preferences cache;

    /**
     * Lazily builds the shared instance under a class lock; the first caller's Context is used and
     * any later context is ignored.
     */
    public static BookmarkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BookmarkManager.class) {
                if (instance == null) {
                    instance = new BookmarkManager(context);
                }
            }
        }
        return instance;
    }

    public BookmarkManager(Context context) {
        // The field keeps the application context, while WebUrlDao receives the context exactly as
        // passed.
        this.context = context.getApplicationContext();
        this.database = new WebUrlDao(context);
        this.cache = new Preferences("BookmarkFavColorCache");
    }

    public WebUrlRecord findByUrl(String url) {
        return this.database.findByUrl(url);
    }

    public void insert(WebUrlRecord record, byte[] data) {
        // Insert does nothing when a row with the same URL already exists, so inserting one URL
        // twice leaves one row.
        WebUrlRecord dbRecord = database.findByUrl(record.url);
        if (dbRecord != null) {
            return;
        }
        DatabaseHolder holder = database;
        ContentValues values = new ContentValues();
        values.put("url", record.url);
        // Non-empty titles are trimmed, for example "  News " becomes "News"; null or empty titles
        // are stored unchanged.
        values.put("title", !TextUtils.isEmpty(record.title) ? record.title.trim() : record.title);
        // The icon column takes the data argument, not any field of the record.
        values.put("fav_icon", data);
        values.put("fav_icon_url", record.favIconUrl);
        values.put("screenshot_name", record.screenshotName);
        values.put("create_time_utc", Long.valueOf(record.createTimeUtc));
        values.put("visit_count", Integer.valueOf(record.visitCount));
        values.put("last_visit_time_utc", Long.valueOf(record.lastVisitTimeUtc));
        holder.dbHelper.getWritableDatabase().insert("web_url", null, values);
    }

    private static final String KEY_PREFIX_FAV_COLOR_RECORD = "BookmarkFavColor_";

    public final boolean hasFavColor(long recordId) {
        // Key example: record 42 gives "BookmarkFavColor_42".
        String key = KEY_PREFIX_FAV_COLOR_RECORD + recordId;
        return this.cache.setInt(this.context, key, 0);
    }

    public void delete(long recordId) {
        this.database.dbHelper.getWritableDatabase().delete("web_url", "_id=?", new String[]{String.valueOf(recordId)});
        // After the row is removed, the same record's preference key is passed to the cache
        // together with 0.
        hasFavColor(recordId);
    }

    public void updateLastVisitTime(long recordId, long time) {
        DatabaseHolder holder = database;
        ContentValues values = new ContentValues();
        values.put("last_visit_time_utc", Long.valueOf(time));
        holder.dbHelper.getWritableDatabase().update("web_url", values, "_id=?", new String[]{String.valueOf(recordId)});
    }
}
