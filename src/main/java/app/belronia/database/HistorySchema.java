/*
 * Creates the history table and an index on phone_number when the shared database is first built;
 * the upgrade hook does nothing.
 */
package app.belronia.database;

import android.database.sqlite.SQLiteDatabase;

import app.db.DataHelper;

public class HistorySchema extends DataHelper.NoOpSchemaCallback {
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Unlike the list tables, phone_number is not UNIQUE, so each blocked call from a number
        // adds its own row.
        String createSql = "CREATE TABLE IF NOT EXISTS `call_block_hisotry` ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "phone_number TEXT NOT NULL, "
                + "block_time TEXT NOT NULL )";
        db.execSQL(createSql);
        // Speeds up history lookups filtered by phone_number.
        String phoneNumberIndexSql = "CREATE INDEX IF NOT EXISTS callBlockHistoryPhoneNumberIndex ON "
                + "call_block_hisotry (phone_number" + ");";
        db.execSQL(phoneNumberIndexSql);
    }

    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
