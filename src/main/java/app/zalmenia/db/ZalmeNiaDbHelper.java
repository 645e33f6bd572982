package app.zalmenia.db;

import android.content.Context;

import app.common.db.DatabaseHolder;

public class ZalmeNiaDbHelper extends DatabaseHolder {


    /**
     * Every helper shares the one database instance held in ZalmeNiaDatabase.instance.
     */
    public ZalmeNiaDbHelper(Context context) {
        super(context, obtainDatabase(context));

    }

    // Lazily creates the shared database instance
    private static ZalmeNiaDatabase obtainDatabase(Context context) {
        // The outer check skips locking after creation; the inner one stops two threads each
        // creating an instance. Only the first caller's context is used.
        if (ZalmeNiaDatabase.instance == null) {
            synchronized (ZalmeNiaDatabase.class) {
                if (ZalmeNiaDatabase.instance == null) {
                    ZalmeNiaDatabase.instance = new ZalmeNiaDatabase(context, "zalmenia.db", 1);
                }
            }
        }
        return ZalmeNiaDatabase.instance;
    }
}
