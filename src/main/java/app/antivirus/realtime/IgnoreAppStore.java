/*
 * Keeps the package names the realtime monitor should skip, stored in the antivirus_ignore_app
 * table of AntivirusDatabase. A single lazily created instance is shared through getInstance. It
 * holds the application context, not the context passed in, so it can outlive any activity that
 * created it. Reads return entries newest first, and each insert stamps the row with the current
 * time.
 */
package app.antivirus.realtime;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.antivirus.db.AntivirusDatabase;
import app.antivirus.model.IgnoredApp;

import java.util.ArrayList;
import java.util.List;

public class IgnoreAppStore {

    /**
     * Shared instance, assigned once under the class lock by getInstance.
     */
    public static IgnoreAppStore instance;

    public Context appContext;
    public AntivirusDatabase database;
    public PackageManager packageManager;

    public IgnoreAppStore(Context context) {
        this.appContext = context.getApplicationContext();
        this.database = new AntivirusDatabase(context);
        this.packageManager = this.appContext.getPackageManager();
    }

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * passed the first test from each building a store. Context arguments after the first
     * successful call are ignored.
     */
    public static IgnoreAppStore getInstance(Context context) {
        if (instance == null) {
            synchronized (IgnoreAppStore.class) {
                if (instance == null) {
                    instance = new IgnoreAppStore(context);
                }
            }
        }

        return instance;
    }

    public List<IgnoredApp> getIgnoredApps() {
        List<IgnoredApp> ignoreAppList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = database.database.getReadableDatabase();
        String orderBy = "timestamp DESC";
        // Ordering by timestamp DESC puts the most recently added package first.
        // Try-with-resources closes the cursor even if reading throws.
        try (Cursor cursor = sqLiteDatabase.query("antivirus_ignore_app", null, null, null, null, null, orderBy)) {
            int columnIndex = cursor.getColumnIndex("package_name");
            // On an empty table, moveToFirst returns false, so an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    String appPackageName = cursor.getString(columnIndex);
                    IgnoredApp ignoreApp = new IgnoredApp(appPackageName);
                    ignoreAppList.add(ignoreApp);
                } while (cursor.moveToNext());
            }
        }
        return ignoreAppList;
    }

    public boolean addIgnoredApp(IgnoredApp ignoredApp) {
        ContentValues values = new ContentValues();
        values.put("package_name", ignoredApp.packageName);
        values.put("timestamp", System.currentTimeMillis());
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so the result is true
        // only for a positive row id.
        return database.database.getWritableDatabase().insert("antivirus_ignore_app", null, values) > 0L;
    }


}
