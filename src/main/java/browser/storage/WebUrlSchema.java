/*
 * Creates the web_url table. url is required but not unique, visit_count defaults to 0, and both
 * time columns must be supplied on insert because they have no default. Upgrades change nothing
 * here.
 */
package browser.storage;

import android.database.sqlite.SQLiteDatabase;

import app.db.DataHelper;

public class WebUrlSchema extends DataHelper.NoOpSchemaCallback
{
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String sql = "CREATE TABLE IF NOT EXISTS web_url (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, title TEXT, screenshot_name TEXT, fav_icon BLOB, fav_icon_url TEXT, visit_count INTEGER NOT NULL DEFAULT 0, last_visit_time_utc INTEGER NOT NULL, create_time_utc INTEGER NOT NULL);";
        db.execSQL(sql);
    }

    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
