/*
 * Supplies DatabaseHolder with the shared MacDatabaseHelper, created on first use for mac.db at
 * version 1.
 */
package app.database;

import android.content.Context;

import app.common.db.DatabaseHolder;

public class MacDatabaseHolder extends DatabaseHolder {

    public MacDatabaseHolder(Context context) {
        super(context, ensureInstance(context));
    }

    private static MacDatabaseHelper ensureInstance(Context context) {
        // Double-checked locking: the second null test inside the lock stops two racing threads
        // from each creating a helper.
        if (MacDatabaseHelper.instance == null) {
            synchronized (MacDatabaseHelper.class) {
                if (MacDatabaseHelper.instance == null) {
                    MacDatabaseHelper.instance = new MacDatabaseHelper(context, "mac.db", 1);
                }
            }
        }
        return MacDatabaseHelper.instance;
    }

}
