package app.scanstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.scanmodel.VirusScanResult;

import java.util.List;

/**
 * Keeps the cloud scan results (one row per md5) of the cloud scan client.
 */
public class ScanStorage {
    public static volatile ScanStorage instance;

    public Store store;

    public ScanStorage(Context context) {
        this.store = new Store(context.getApplicationContext());
    }

    public static ScanStorage get(Context context) {
        if (instance == null) {
            synchronized (ScanStorage.class) {
                if (instance == null) {
                    instance = new ScanStorage(context);
                }
            }
        }
        return instance;
    }

    public static class Store extends SQLiteOpenHelper {
        public Store(Context context) {
            super(context, "cloud_scan.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS virus_scan_result ("
                    + "md5 TEXT PRIMARY KEY, "
                    + "package_name TEXT, "
                    + "path TEXT, "
                    + "virus_name TEXT, "
                    + "virus_score INTEGER NOT NULL DEFAULT 0, "
                    + "summary TEXT, "
                    + "upload INTEGER NOT NULL DEFAULT 0, "
                    + "deep_scan INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public ContentValues toValues(VirusScanResult result) {
            ContentValues values = new ContentValues();
            values.put("md5", result.md5);
            values.put("package_name", result.packageName);
            values.put("path", result.path);
            values.put("virus_name", result.virusName);
            values.put("virus_score", result.virusScore);
            values.put("summary", result.summary == null ? null : TextUtils.join("\n", result.summary));
            values.put("upload", result.upload);
            values.put("deep_scan", result.deepScan);
            return values;
        }

        /**
         * Adds the results not stored yet; a stored md5 is left as it is.
         */
        public void insert(List<VirusScanResult> results) {
            SQLiteDatabase db = getWritableDatabase();
            for (VirusScanResult result : results) {
                db.insertWithOnConflict("virus_scan_result", null, toValues(result), SQLiteDatabase.CONFLICT_IGNORE);
            }
        }

        /**
         * Overwrites the stored rows of these md5s with the new verdicts.
         */
        public void update(List<VirusScanResult> results) {
            SQLiteDatabase db = getWritableDatabase();
            for (VirusScanResult result : results) {
                db.update("virus_scan_result", toValues(result), "md5=?", new String[]{result.md5});
            }
        }

        public long count() {
            return DatabaseUtils.queryNumEntries(getReadableDatabase(), "virus_scan_result");
        }
    }
}
