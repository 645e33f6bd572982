/*
 * Schema callback that creates photo_recycle_bin, one row per recycled photo, plus an index on
 * uuid; the pre-upgrade hook does nothing.
 */
package app.alvavel.db;

import android.database.sqlite.SQLiteDatabase;

import app.db.DataHelper;

public class PhotoRecycleBinTable extends DataHelper.NoOpSchemaCallback {

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraints reject a second row with the same source path or uuid, and IF NOT
        // EXISTS lets onCreate run again harmlessly.
        db.execSQL("CREATE TABLE IF NOT EXISTS `photo_recycle_bin` (_id INTEGER PRIMARY KEY AUTOINCREMENT, source_path TEXT NOT NULL UNIQUE, uuid TEXT NOT NULL UNIQUE, deleted_time INTEGER NOT NULL )");

        db.execSQL("CREATE INDEX IF NOT EXISTS photoRecycleBinUUIDIndex ON photo_recycle_bin (uuid);");
    }

    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
