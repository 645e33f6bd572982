/*
 * Creates browser_history, where each url is unique and every row needs a host and a last visit
 * time, plus a unique index on url. Upgrades change nothing here.
 */
package browser.storage;

import android.database.sqlite.SQLiteDatabase;

import app.db.DataHelper;

public class BrowserHistorySchema extends DataHelper.NoOpSchemaCallback
{
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String sql = "CREATE TABLE IF NOT EXISTS browser_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL UNIQUE, host TEXT NOT NULL, title TEXT, last_visit_time_utc INTEGER NOT NULL);";
        db.execSQL(sql);
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS browserHistoryUrlIdIndex ON browser_history (url);");
    }

    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
