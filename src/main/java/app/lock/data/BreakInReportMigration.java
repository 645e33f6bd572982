/*
 * Creates the break_in_report table both for a fresh database and when upgrading one older than
 * version 2. Both paths run the same statement, and IF NOT EXISTS makes a second run harmless.
 */
package app.lock.data;

import android.database.sqlite.SQLiteDatabase;

import app.db.DataHelper.NoOpSchemaCallback;

public class BreakInReportMigration extends NoOpSchemaCallback {

    @Override
    public void onPreUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            // photo_path is UNIQUE, so inserting a second report with the same photo path fails;
            // is_new defaults to 0 when not given.
            database.execSQL("CREATE TABLE IF NOT EXISTS `break_in_report` (_id INTEGER"
                             + " PRIMARY KEY AUTOINCREMENT, timestamp INTEGER NOT NULL,"
                             + " photo_path TEXT NOT NULL UNIQUE, locking_type INTEGER NOT"
                             + " NULL, wrongly_attempt_code TEXT NOT NULL, is_new INTEGER DEFAULT 0,package_name TEXT NOT NULL);");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `break_in_report` (_id INTEGER"
                         + " PRIMARY KEY AUTOINCREMENT, timestamp INTEGER NOT NULL,"
                         + " photo_path TEXT NOT NULL UNIQUE, locking_type INTEGER NOT"
                         + " NULL, wrongly_attempt_code TEXT NOT NULL, is_new INTEGER DEFAULT 0,package_name TEXT NOT NULL);");
    }
}
