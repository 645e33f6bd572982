package app.antivirus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The antivirus database: the ignore list (table antivirus_ignore_app).
 */
public class AntivirusDatabase {
    public static final String DB_NAME = "antivirus.db";
    public static final int DB_VERSION = 1;

    public static OpenHelper sHelper;

    public OpenHelper database;

    public AntivirusDatabase(Context context) {
        synchronized (AntivirusDatabase.class) {
            if (sHelper == null) {
                sHelper = new OpenHelper(context.getApplicationContext());
            }
        }
        this.database = sHelper;
    }

    public static class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS antivirus_ignore_app ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "package_name TEXT NOT NULL, "
                    + "timestamp INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
