/*
 * Creates the recycle bin table and its uuid index when the database is first created. The upgrade
 * hook does nothing.
 */
package app.whatsapp.db;

import android.database.sqlite.SQLiteDatabase;

import app.db.DataHelper;

public class RecycleBinDbCallback extends DataHelper.NoOpSchemaCallback {

    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on source_path and on uuid rejects a second record for the same original path or
        // the same stored copy.
        db.execSQL("CREATE TABLE IF NOT EXISTS `file_recycle_bin` (_id INTEGER PRIMARY KEY AUTOINCREMENT, source_path TEXT NOT NULL UNIQUE, uuid TEXT NOT NULL UNIQUE, type INTEGER NOT NULL, deleted_time INTEGER NOT NULL )");
        db.execSQL("CREATE INDEX IF NOT EXISTS photoRecycleBinUUIDIndex ON file_recycle_bin (uuid);");
    }
}
