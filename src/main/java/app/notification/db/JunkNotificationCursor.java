/*
 * Turns the current row of a junk-notification query into a NotificationInfo. The constructor
 * resolves every column position once, so each readInfo call reads by index instead of by name.
 * The caller must move the cursor onto a row before reading.
 */
package app.notification.db;

import android.database.Cursor;

import app.db.CursorWrapper;
import app.notification.model.NotificationInfo;

public class JunkNotificationCursor extends CursorWrapper<NotificationInfo>
{
    public int notificationIdIndex;

    public int packageIndex;

    public int descriptionIndex;

    public int titleIndex;

    public int timeIndex;

    public int haveBmpIndex;

    public int bmpWidthIndex;

    public int bmpHeightIndex;

    public JunkNotificationCursor(Cursor cursor)
    {
        super(cursor);
        // getColumnIndex gives -1 for a column the query did not select, so the query must include
        // every column that readInfo reads.
        packageIndex = cursor.getColumnIndex("pkg");
        titleIndex = cursor.getColumnIndex("title");
        descriptionIndex = cursor.getColumnIndex("des");
        notificationIdIndex = cursor.getColumnIndex("notification_id");
        haveBmpIndex = cursor.getColumnIndex("have_bmp");
        bmpHeightIndex = cursor.getColumnIndex("bmp_h");
        bmpWidthIndex = cursor.getColumnIndex("bmp_w");
        timeIndex = cursor.getColumnIndex("time");
    }

    public NotificationInfo readInfo()
    {
        // The package name is passed to the constructor because NotificationInfo takes it there;
        // all other fields are assigned afterwards.
        NotificationInfo info = new NotificationInfo(cursor.getString(packageIndex));

        // Reuses getNotificationId so the id column is read in one place.
        info.notificationId = getNotificationId();

        info.description = cursor.getString(descriptionIndex);
        info.title = cursor.getString(titleIndex);
        info.time = cursor.getLong(timeIndex);
        info.haveBmp = cursor.getInt(haveBmpIndex);
        info.bmpWidth = cursor.getInt(bmpWidthIndex);
        info.bmpHeight = cursor.getInt(bmpHeightIndex);

        return info;
    }

    public int getNotificationId()
    {
        return cursor.getInt(notificationIdIndex);
    }

}
