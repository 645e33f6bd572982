/*
 * Keeps one SQLite helper for the lock database file at schema version 2. It hands the helper base
 * one schema callback per table, so each table creates or upgrades itself.
 */
package app.lock.data;

import android.content.Context;

import app.db.DataHelper;

public class AppLockDatabase extends DataHelper {

    public static volatile AppLockDatabase instance;

    public AppLockDatabase(Context context, String name, int version) {
        super(context, name, version);
    }

    /**
     * Double-checked lazy creation. The first caller's context builds the helper, and the context
     * passed by any later call is ignored.
     */
    public static AppLockDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLockDatabase.class) {
                if (instance == null) {
                    instance = new AppLockDatabase(context, "applock.db", 2);
                }
            }
        }
        return instance;
    }

    @Override
    public void defineTables() {
        schemaCallbacks.add(new LockedAppMigration());
        schemaCallbacks.add(new BreakInReportMigration());
    }

    @Override
    public void defineIndexes() {
    }
}
