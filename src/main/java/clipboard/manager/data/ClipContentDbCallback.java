/*
 * Defines the clip_content schema: creates the table if absent with an autoincrement id, a
 * required timestamp, text, and an isviewed flag defaulting to 0. The pre-upgrade hook does
 * nothing.
 */
package clipboard.manager.data;

import android.database.sqlite.SQLiteDatabase;

import app.db.DataHelper;

public class ClipContentDbCallback extends DataHelper.NoOpSchemaCallback {

    public ClipContentDbCallback() {}

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS `clip_content` (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER NOT NULL, text TEXT, isviewed INTEGER DEFAULT 0)";

        db.execSQL(sql);
    }

    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // do nothing
    }
}
