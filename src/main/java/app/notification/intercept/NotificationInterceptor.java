/*
 * Decides whether a posted notification is intercepted, and records intercepted notifications in
 * notification_manage. shouldIntercept first rejects non-clearable and foreground-service
 * notifications. It then reads the package's intercept_type from notification_clean_config, and if
 * no row exists it uses the priority of the repository's package config. storeJunkNotification
 * looks up an existing row and then updates or inserts it. Both methods build a new DAO on each
 * call and close their cursors in finally blocks.
 */
package app.notification.intercept;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import app.core.Logger;
import app.telsara.data.TelsaRaRepository;
import app.notification.db.JunkNotificationCursor;
import app.notification.db.JunkNotificationDao;
import app.notification.db.TelsaRaConfigCursor;
import app.notification.db.TelsaRaConfigDao;
import app.notification.model.NotificationInfo;
import app.notification.model.PackageInfo2;

public class NotificationInterceptor
{
    /**
     * The tag is the simple class name, "NotificationInterceptor".
     */
    public static final Logger log = Logger.forTag(NotificationInterceptor.class.getSimpleName());

    public static boolean shouldIntercept(Context context, StatusBarNotification statusBarNotification)
    {
        Notification notification = statusBarNotification.getNotification();
        // Short-circuit order matters: the null check runs before notification.flags is read. The
        // foreground test requires the FLAG_FOREGROUND_SERVICE bit to be set.
        if (!statusBarNotification.isClearable()         //FLAG_NO_CLEAR
                || notification == null
                || (notification.flags & Notification.FLAG_FOREGROUND_SERVICE) == Notification.FLAG_FOREGROUND_SERVICE) // foreground
        {
            log.debug("No intercept due to unclearable or foreground");
            return false;
        }

        String pkg = statusBarNotification.getPackageName();
        TelsaRaConfigDao db = new TelsaRaConfigDao(context);
        TelsaRaConfigCursor cursor = null;
        try {
            // The package name is passed as a bound argument. Because package_name is UNIQUE, at
            // most one row can match.
            cursor = new TelsaRaConfigCursor(db.database.getReadableDatabase()
                    .query("notification_clean_config", null, "package_name=?", new String[]{pkg},
                            null, null, null, null));
            if (cursor.moveToFirst()) {
                // Reads the value through the wrapped cursor, using the index resolved in the
                // TelsaRaConfigCursor constructor.
                int interceptType = cursor.cursor.getInt(cursor.interceptTypeIndex);
                // Only 1 intercepts; any other stored value, not only 0, returns false.
                if (interceptType == 1) {
                    log.debug("Intercept due to InterceptType: " + "1 in db");
                    return true;
                } else {
                    log.debug("No Intercept due to InterceptType: " + "0 in db");
                    return false;
                }
            }

// __ no info in db, ask the repository

            log.debug("No info in db");
            TelsaRaRepository repository = TelsaRaRepository.getInstance(context);
            // Reached only when the config table has no row for this package; the returned
            // config's priority decides the result.
            PackageInfo2 packageInfo2 = repository.addPackageConfig(pkg);
            // A priority of 1 intercepts; any other priority does not.
            if (packageInfo2.priority == 1)
            {
                return true;
            }
            return false;
        }
        finally {
            // Runs on every exit, including the early returns inside the try, so the cursor is
            // closed in each case.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Upserts a row in notification_manage keyed by notification_id and pkg. If the id exists, its title,
     * text and time are overwritten; otherwise a new row is inserted. Returns the stored id, which
     * is always the notificationId argument. The lookup also matches pkg, so rows from another
     * package with the same id are left untouched.
     */
    public static int storeJunkNotification(Context context, String pkg, int notificationId, String title, String text, long when)
    {
        log.debug("==> storeJunkNotification");
        // A fresh DAO is built on each call, but it wraps the shared singleton database.
        JunkNotificationDao db = new JunkNotificationDao(context);

        JunkNotificationCursor cursor = null;
        NotificationInfo info;
        try {
            // Ordered newest first and limited to one row, so only the latest match is read. The
            // update below still applies to every row with that id and package.
            cursor = new JunkNotificationCursor(db.database.getReadableDatabase()
                    .query("notification_manage", null, "notification_id=? AND pkg=?", new String[]{String.valueOf(notificationId), pkg},
                            null, null, "time DESC", "1"));
            // No matching row leaves info null, which selects the insert branch below.
            if (cursor.moveToFirst()) {
                info = cursor.readInfo();
            }
            else {
                info = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
// __ exist, update

        if (info != null) {
            // Only title, des and time change; the stored have_bmp and bitmap size columns keep
            // their values.
            info.title = title;
            info.description = text;
            info.time = when;
            JunkNotificationDao.log.debug("=> updateInfo " + info.packageName);
            ContentValues values = new ContentValues();
            values.put("title", info.title);
            values.put("des", info.description);
            values.put("time", info.time);
            // info.notificationId comes from the row read above, so the WHERE clause matches the
            // same id and package as the lookup.
            db.database.getWritableDatabase()
                    .update("notification_manage", values, "notification_id=? AND pkg=?",
                            new String[]{String.valueOf(info.notificationId), pkg});
            log.debug("update info");
        } else {
// __ not exist, insert
            info = new NotificationInfo(pkg);
            info.notificationId = notificationId;
            info.title = title;
            info.description = text;
            info.time = when;
            JunkNotificationDao.log.debug("=> addInfo " + info.packageName);
            ContentValues values = new ContentValues();
            // The schema declares pkg NOT NULL, so a null pkg cannot be stored.
            values.put("pkg", info.packageName);
            values.put("notification_id", info.notificationId);
            values.put("title", info.title);
            values.put("des", info.description);
            values.put("time", info.time);
            if (info.haveBmp == 1) {
                values.put("have_bmp", 1);
                values.put("bmp_w", info.bmpWidth);
                values.put("bmp_h", info.bmpHeight);
            }
            db.database.getWritableDatabase().insert("notification_manage", null, values);
            log.debug("insert new info");
        }
        // Both branches leave info non-null, so this dereference cannot fail.
        return info.notificationId;
    }

}
