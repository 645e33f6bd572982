/*
 * Gives DAO code a DatabaseHolder backed by one shared AlvaVelDatabase, which getDatabase creates
 * lazily so every DAO reuses a single "similar_photo.db" helper at version 1.
 */
package app.alvavel.db;

import android.content.Context;

import app.common.db.DatabaseHolder;
import app.core.Logger;

public class AlvaVelDao extends DatabaseHolder {
    static {
        Logger.forClass(AlvaVelDao.class);
    }

    public AlvaVelDao(Context context) {
        super(context, getDatabase(context));
    }

    // Creates the shared database on first use.
    private static AlvaVelDatabase getDatabase(Context context) {
        // The outer check skips the lock once the helper exists, and the inner check stops two
        // racing threads from both creating one; only the first caller's Context reaches the
        // constructor.
        if (AlvaVelDatabase.instance == null) {
            synchronized (AlvaVelDatabase.class) {
                if (AlvaVelDatabase.instance == null) {
                    AlvaVelDatabase.instance = new AlvaVelDatabase(context, "similar_photo.db", 1);
                }
            }
        }
        return AlvaVelDatabase.instance;
    }
}
