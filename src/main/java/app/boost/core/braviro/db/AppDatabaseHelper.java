package app.boost.core.braviro.db;

import android.content.Context;

import app.common.db.DatabaseHolder;

public class AppDatabaseHelper extends DatabaseHolder {

    public AppDatabaseHelper(Context context) {
        super(context, obtainDatabase(context));
    }

    /**
     * Every helper shares one BoostDatabase per process, named braviro.db at version 1. It is
     * created with the first caller's context.
     */
    private static BoostDatabase obtainDatabase(Context context) {
        if (BoostDatabase.instance == null) {
            synchronized (BoostDatabase.class) {
                if (BoostDatabase.instance == null) {
                    BoostDatabase.instance = new BoostDatabase(context, "braviro.db", 1);
                }
            }
        }
        return BoostDatabase.instance;
    }
}
