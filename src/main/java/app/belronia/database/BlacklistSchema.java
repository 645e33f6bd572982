/*
 * Creates the blacklist table when the shared database is first built; the upgrade hook does
 * nothing.
 */
package app.belronia.database;

import android.database.sqlite.SQLiteDatabase;

import app.db.DataHelper;

public class BlacklistSchema extends DataHelper.NoOpSchemaCallback {
    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on both the raw and the normalized number rejects a second insert of the same
        // number in either form.
        String createSql = "CREATE TABLE IF NOT EXISTS `call_block_blacklist` ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "phone_number TEXT NOT NULL UNIQUE, "
                + "normalized_number TEXT NOT NULL UNIQUE, "
                + "block_time TEXT NOT NULL )";
        db.execSQL(createSql);
    }

    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
