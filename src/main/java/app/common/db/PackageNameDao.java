package app.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.core.Logger;
import app.db.DataHelper;

/**
 * The names of installed apps by package name (table package_to_name), so that the junk of an
 * app can still be named after the app is gone.
 */
public class PackageNameDao extends DatabaseHolder {

    public static final Logger LOG = Logger.forClass(PackageNameDao.class);

    public PackageNameDao(Context context) {
        super(context, PackageNameDatabase.getInstance(context));
    }

    /** Stores the app name of a package; false when the row could not be written. */
    public boolean insert(String appName, String packageName) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("app_name", appName);
        return dbHelper.getWritableDatabase().insert("package_to_name", null, values) != -1L;
    }

    public boolean insertAppName(String appName, String packageName) {
        return insert(appName, packageName);
    }

    /** Changes the stored app name of a package; false when no row was changed. */
    public boolean update(String appName, String packageName) {
        ContentValues values = new ContentValues();
        values.put("app_name", appName);
        return dbHelper.getWritableDatabase().update("package_to_name", values,
                "package_name = ?", new String[]{packageName}) > 0;
    }

    public boolean updateAppName(String appName, String packageName) {
        return update(appName, packageName);
    }

    /** The database holding the package_to_name table, one per process. */
    public static class PackageNameDatabase extends DataHelper {

        public static volatile PackageNameDatabase instance;

        public static PackageNameDatabase getInstance(Context context) {
            if (instance == null) {
                synchronized (PackageNameDatabase.class) {
                    if (instance == null) {
                        instance = new PackageNameDatabase(context.getApplicationContext(), "package_to_name.db", 1);
                    }
                }
            }
            return instance;
        }

        public PackageNameDatabase(Context context, String databaseName, int version) {
            super(context, databaseName, version);
        }

        @Override
        public void defineTables() {
            schemaCallbacks.add(new NoOpSchemaCallback() {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS package_to_name ("
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "package_name TEXT NOT NULL UNIQUE, "
                            + "app_name TEXT)");
                }

                @Override
                public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            });
        }

        @Override
        public void defineIndexes() {
        }
    }
}
