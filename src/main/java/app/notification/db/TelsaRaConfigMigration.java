/*
 * Creates notification_clean_config, which has one row per package and an intercept_type that
 * defaults to 0, plus an index on package_name; the upgrade hook does nothing.
 */
package app.notification.db;

import android.database.sqlite.SQLiteDatabase;

import app.db.DataHelper;

public class TelsaRaConfigMigration extends DataHelper.NoOpSchemaCallback
{
    @Override
    public void onPreUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {

    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        // UNIQUE on package_name rejects a second row for the same package.
        database.execSQL("CREATE TABLE IF NOT EXISTS `notification_clean_config` (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "package_name TEXT NOT NULL UNIQUE, " +
                "intercept_type INTEGER NOT NULL DEFAULT 0)");
        database.execSQL("CREATE INDEX " +
                "IF NOT EXISTS telsaRaAppsConfigPackageNameIndex " +
                "ON notification_clean_config (" + "package_name" + ");");
    }
}
