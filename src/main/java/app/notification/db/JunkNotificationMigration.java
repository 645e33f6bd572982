/*
 * Creates the notification_manage table and two indexes when the database is first created; the
 * pre-upgrade hook does nothing.
 */
package app.notification.db;

import android.database.sqlite.SQLiteDatabase;

import app.db.DataHelper;

public class JunkNotificationMigration extends DataHelper.NoOpSchemaCallback
{
    @Override
    public void onPreUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {

    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        // IF NOT EXISTS makes a repeated run harmless. Only des and title may be null; the numeric
        // columns default to 0, so a row inserted without bitmap data has have_bmp 0.
        database.execSQL("CREATE TABLE IF NOT EXISTS `notification_manage` (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "pkg TEXT NOT NULL, " +
                "notification_id INTEGER NOT NULL DEFAULT 0, " +
                "des TEXT DEFAULT NULL, " +
                "title TEXT DEFAULT NULL, " +
                "time LONG NOT NULL DEFAULT 0, " +
                "have_bmp INTEGER NOT NULL DEFAULT 0, " +
                "bmp_w INTEGER NOT NULL DEFAULT 0, " +
                "bmp_h INTEGER NOT NULL DEFAULT 0)");
        // The indexes on pkg and notification_id serve lookups that filter on those columns, such
        // as the notification_id and pkg lookup used when storing a notification.
        database.execSQL("CREATE INDEX " +
                "IF NOT EXISTS junkNotificationInfoPackageNameIndex " +
                "ON notification_manage (" + "pkg" + ");");
        database.execSQL("CREATE INDEX " +
                "IF NOT EXISTS junkNotificationInfoNotificationIdIndex " +
                "ON notification_manage (" + "notification_id" + ");");
    }
}
