package app.scan.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmetix.boost.common.avengine.model.ScanResult;

/**
 * Local cache of virus scan results (table scan_result), looked up by the md5 of an apk so that an
 * app already scanned is not sent again.
 */
public class ScanResultDao {
    public static final String DB_NAME = "virus_scan.db";
    public static final int DB_VERSION = 1;

    public static DbHelper sHelper;

    public SQLiteOpenHelper dbHelper;

    public ScanResultDao(Context context) {
        synchronized (ScanResultDao.class) {
            if (sHelper == null) {
                sHelper = new DbHelper(context.getApplicationContext());
            }
        }
        this.dbHelper = sHelper;
    }

    /**
     * Stores one result: name is the package name, path the md5, count the score and label the
     * virus name.
     */
    public long insertScanResult(ScanResult result, String versionCode) {
        ContentValues values = new ContentValues();
        values.put("package_name", result.name);
        values.put("md5", result.path);
        values.put("scan_score", result.count);
        values.put("virus_name", result.label);
        values.put("version_code", versionCode);
        values.put("timestamp", System.currentTimeMillis());
        return dbHelper.getWritableDatabase().insert("scan_result", null, values);
    }

    public static class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS scan_result ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "package_name TEXT, "
                    + "md5 TEXT, "
                    + "scan_score INTEGER NOT NULL DEFAULT 0, "
                    + "virus_name TEXT, "
                    + "version_code TEXT, "
                    + "timestamp INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
