/*
 * Gives access to the clipboard database, sharing one lazily created ClipboardDatabase among all
 * instances, and deletes clip rows by id.
 */
package clipboard.manager.data;

import android.content.Context;

import app.common.db.DatabaseHolder;
import app.db.DataHelper;

public class ClipContentDao extends DatabaseHolder {
    /**
     * Field initializers run after the superclass constructor, so this copies the helper the
     * superclass has already been given.
     */
    public DataHelper database = databaseHelper;

    public ClipContentDao(Context context) {
        super(context, getInstance(context));
    }

    /**
     * Double-checked locking on the volatile instance: the second null check inside the lock keeps
     * two racing threads from each building a helper.
     */
    private static ClipboardDatabase getInstance(Context context) {
        if (ClipboardDatabase.instance == null) {
            synchronized (ClipboardDatabase.class) {
                if (ClipboardDatabase.instance == null) {
                    ClipboardDatabase.instance = new ClipboardDatabase(context
                            , ClipboardDatabase.DATABASE_NAME
                            , ClipboardDatabase.CURRENT_VERSION);
                }
            }
        }

        return ClipboardDatabase.instance;
    }

    public boolean deleteById(long id) {
        String table = "clip_content";
        String whereClause = "_id=?";
        String[] whereArgs = new String[]{String.valueOf(id)};

        // Returns true only when at least one row matched; an unknown id gives false.
        return database.getWritableDatabase().delete(table, whereClause, whereArgs) > 0;
    }
}
