/*
 * Looks up an app's display name by package name in the package_to_name table, opened through
 * PackageNameDao.
 */
package app.mireria.scan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.common.db.PackageNameDao;
import app.core.Logger;

public class AppNameResolver {

    public static final Logger logger = Logger.getLogger(AppNameResolver.class);
    public PackageNameDao dbHelper;

    public AppNameResolver(Context context) {
        dbHelper = new PackageNameDao(context.getApplicationContext());
    }

    // 根据包名查询软件名称
    public String getAppName(String packageName) {

        // A null package name and a missing row both give an empty string.
        if (null == packageName) {
            return "";
        }

        String appName = "";
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.openHelper.getReadableDatabase();

        try {
            cursor = db.query("package_to_name", new String[]
                    {"app_name"}
                    , "package_name = ?", new String[]
                    {packageName}, null, null, null, null);
            // Only the first matching row is used.
            if (cursor != null && cursor.moveToFirst()) {
                appName = cursor.getString(cursor.getColumnIndex("app_name"));
            }
        } finally {
            // Closed in finally so the cursor is released even if the query or the read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return appName;
    }
}
