/*
 * Creates the whitelist table when the shared database is first built; the upgrade hook does
 * nothing.
 */
package app.belronia.database;

import android.database.sqlite.SQLiteDatabase;

import app.db.DataHelper;

public class WhitelistSchema extends DataHelper.NoOpSchemaCallback {
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Has the same columns and uniqueness as the blacklist table; CheckRejectTask matches
        // incoming numbers against phone_number here.
        String createSql = "CREATE TABLE IF NOT EXISTS `call_block_whitelist` ("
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
