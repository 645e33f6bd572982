/*
 * Owns the locked_app schema. A fresh database gets the table with disguise_lock already present
 * plus an index on package_name, while an upgrade from below version 2 adds the disguise_lock
 * column to the existing table.
 */
package app.lock.data;

import android.database.sqlite.SQLiteDatabase;

import app.db.DataHelper.NoOpSchemaCallback;

public class LockedAppMigration extends NoOpSchemaCallback {

    @Override
    public void onPreUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            // add `disguise_lock` column
            database.execSQL("ALTER TABLE locked_app ADD COLUMN disguise_lock INTEGER DEFAULT 0");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // package_name is UNIQUE, so each package has at most one row; disguise_lock defaults to
        // 0.
        database.execSQL("CREATE TABLE IF NOT EXISTS `locked_app` (_id INTEGER"
                         + " PRIMARY KEY AUTOINCREMENT, disguise_lock INTEGER DEFAULT 0, package_name TEXT NOT NULL UNIQUE "
                         + ")");

        // Create index
        database.execSQL("CREATE INDEX IF NOT EXISTS lockedAppsPackageNameIndex ON"
                         + " locked_app (package_name);");
    }
}
