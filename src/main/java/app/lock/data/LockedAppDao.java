/*
 * Reads and writes the locked_app table in the shared lock database. It removes a package's row,
 * returns every row, and sets the disguise_lock flag either for all rows or for one package.
 */
package app.lock.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.common.db.DatabaseHolder;
import app.info.AppEntry;
import app.core.Logger;

public class LockedAppDao extends DatabaseHolder {

    public static final Logger LOG = Logger.forClass(LockedAppDao.class);

    public LockedAppDao(Context context) {
        super(context, AppLockDatabase.getInstance(context));
    }

    // 根据包名移除
    public int deleteByPackageName(String packageName) {
        // Returns the number of rows removed; since package_name is UNIQUE in the schema, this is
        // 0 or 1.
        return database.getWritableDatabase().delete("locked_app", "package_name = ?", new String[]{packageName});
    }

    public Cursor queryAll() {
        // Returns every column of every row with no ordering; the caller owns the cursor and must
        // close it.
        return database.getReadableDatabase().query("locked_app", null, null, null, null, null, null);
    }

    //为上锁的app开启伪装隐藏图标更改数据库
    public int updateAllDisguiseLock(boolean disguiseLock) {
        ContentValues values = new ContentValues();
        values.put("disguise_lock", disguiseLock ? 1 : 0);
        // A null where clause updates every row; the return value is the number of rows changed.
        return database.getWritableDatabase().update("locked_app", values,
                null, null);
    }

    public int updateDisguiseLock(AppEntry appEntry) {
        ContentValues values = new ContentValues();
        values.put("package_name", appEntry.packageName);
        // The flag is taken from the entry's system field, and package_name is rewritten with its
        // own value, so the row's key does not change.
        values.put("disguise_lock", appEntry.system ? 1 : 0);
        // Returns 0 when the package has no row, because update never inserts one.
        return database.getWritableDatabase().update("locked_app", values,
                "package_name = ?", new String[]{appEntry.packageName});
    }
}
