/*
 * Wraps the process-wide helper for whatsapp_files.db, schema version 1, in a DatabaseHolder.
 */
package app.whatsapp.db;

import android.content.Context;

import app.core.Logger;
import app.common.db.DatabaseHolder;

public class FileDatabaseManager extends DatabaseHolder {
    @SuppressWarnings("unused")
    private static final Logger LOG = Logger.forClass(FileDatabaseManager.class);

    public FileDatabaseManager(Context context) {
        super(context, getDatabase(context));
    }

    /**
     * Double-checked locking on the helper class creates the helper only once, and the volatile
     * field lets other threads see the finished object. Later calls ignore the context passed in.
     */
    private static FileDatabaseHelper getDatabase(Context context) {
        if (FileDatabaseHelper.instance == null) {
            synchronized(FileDatabaseHelper.class) {
                if (FileDatabaseHelper.instance == null) {
                    FileDatabaseHelper.instance = new FileDatabaseHelper(context, "whatsapp_files.db", 1);
                }
            }
        }
        return FileDatabaseHelper.instance;
    }
}
