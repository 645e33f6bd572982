/*
 * Opens the shared notification database for the notification_manage table. queryAll returns every
 * column of up to 500 rows, newest time first.
 */
package app.notification.db;

import android.content.Context;
import android.database.Cursor;

import app.common.db.DatabaseHolder;
import app.core.Logger;

public class JunkNotificationDao extends DatabaseHolder
{
    public static final Logger log = Logger.forClass(JunkNotificationDao.class);

    public JunkNotificationDao(Context context)
    {
        super(context, TelsaRaDatabase.getInstance(context));
    }

    public Cursor queryAll()
    {
        // The caller owns the returned cursor and must close it.
        return database.getReadableDatabase().query("notification_manage", null, null, null, null, null, "time DESC", "500");
    }

}
