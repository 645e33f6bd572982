/*
 * Static queries over the notification-clean database. One returns the set of package names that
 * have a config row. The other builds a NotificationBundle holding the total count of stored junk
 * notifications, up to four recent notification rows grouped by package, and a 50x50 icon Bitmap
 * for each of those rows whose icon loads through Glide.
 */
package app.telsara.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.core.Logger;
import app.notification.db.JunkNotificationCursor;
import app.notification.db.JunkNotificationDao;
import app.notification.db.TelsaRaConfigCursor;
import app.notification.db.TelsaRaDatabase;
import app.notification.model.NotificationBundle;
import app.notification.model.NotificationInfo;
import app.notification.model.PackageInfo2;
import app.util.CommonUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class TelsaRaUtils {
    public static final Logger LOG = Logger.forClass(TelsaRaUtils.class);

    public static Set<String> getConfiguredPackages(Context context) {
        // The result is a HashSet, so the package_name ASC order of the query is not kept. The
        // cursor is closed in finally.
        Set<String> treeSet = new HashSet<>();
        SQLiteOpenHelper helper = TelsaRaDatabase.getInstance(context);
        context.getApplicationContext();
        Cursor query = helper.getReadableDatabase().query("notification_clean_config", null, null, null, null, null, "package_name ASC", null);
        TelsaRaConfigCursor cursor = null;
        try {
            cursor = new TelsaRaConfigCursor(query);
            if (cursor.moveToFirst()) {
                do {
                    treeSet.add(cursor.cursor.getString(cursor.packageNameIndex));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return treeSet;
    }

    public static NotificationBundle getNotificationsSummary(Context context) {
        int totalCount;
        LOG.debug("==> getNotificationsSummary");
        JunkNotificationDao junkNotificationDao = new JunkNotificationDao(context);
        Cursor queryAll = junkNotificationDao.queryAll();
        // GROUP BY pkg with a limit of 4 yields at most four rows, one per package, ordered by
        // time descending. Example: ten notifications from three apps give three rows.
        Cursor query = junkNotificationDao.database.getReadableDatabase().query("notification_manage", null, null, null, "pkg", null, "time DESC", "4");
        queryAll.getColumnIndex("pkg");
        queryAll.getColumnIndex("title");
        queryAll.getColumnIndex("des");
        queryAll.getColumnIndex("notification_id");
        queryAll.getColumnIndex("have_bmp");
        queryAll.getColumnIndex("bmp_h");
        queryAll.getColumnIndex("bmp_w");
        queryAll.getColumnIndex("time");
        JunkNotificationCursor junkNotificationCursor = new JunkNotificationCursor(query);
        // totalCount counts every stored row, independent of the four-row query, and queryAll's
        // cursor is closed right after.
        totalCount = queryAll.getCount();
        queryAll.close();
        ArrayList<NotificationInfo> topNotificationList = new ArrayList<>();
        try {
            if (junkNotificationCursor.moveToFirst()) {
                do {
                    NotificationInfo readInfo = junkNotificationCursor.readInfo();
                    topNotificationList.add(readInfo);
                } while (junkNotificationCursor.moveToNext());
            }
        } finally {
            junkNotificationCursor.close();
        }
        LOG.debug("==> getIcons");
        ArrayList<Bitmap> icons = new ArrayList<>();
        // Icons load one at a time and synchronously, because FutureTarget.get blocks until Glide
        // finishes. Glide rejects this blocking get on the main thread, so this method has to run
        // off it.
        if (!CommonUtils.isEmptyCollection(topNotificationList)) {
            for (NotificationInfo notificationInfo : topNotificationList) {
                Bitmap icon = null;
                String packageName = notificationInfo.packageName;
                // A null context or an empty package name skips the load, and no icon is added for
                // that row.
                if (!(context == null || TextUtils.isEmpty(packageName))) {
                    try {
                        RequestManager requestManager = CommonUtils.getContextRequests(context);
                        if (requestManager == null) {
                            throw null;
                        }
                        RequestBuilder<Bitmap> request = requestManager.asBitmap();
                        request = request.load(new PackageInfo2(packageName));
                        // blocks until the 50x50 icon is loaded
                        FutureTarget<Bitmap> target = request.submit(50, 50);
                        icon = target.get();
                    } catch (InterruptedException | ExecutionException e) {
                        // A failed or interrupted load is logged and that row gets no icon. As a
                        // result, icons can hold fewer entries than topNotificationList, and their
                        // indices need not line up.
                        LOG.error(e);
                    }
                }
                if (icon != null) {
                    icons.add(icon);
                }
            }
        }
        return new NotificationBundle(totalCount, topNotificationList, icons);
    }
}
