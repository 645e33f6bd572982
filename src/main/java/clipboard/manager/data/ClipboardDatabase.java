/*
 * Database helper for clipboard_manager.db at version 1 that registers ClipContentDbCallback as
 * its only table definition and defines no indexes; instance holds the single shared copy created
 * by ClipContentDao.
 */
package clipboard.manager.data;

import android.content.Context;

import app.db.DataHelper;

public class ClipboardDatabase extends DataHelper {
    public static final String DATABASE_NAME = "clipboard_manager.db";
    public static final int CURRENT_VERSION = 1;

    public static volatile ClipboardDatabase instance;

    public ClipboardDatabase(Context context, String fileName, int version) {
        super(context, fileName, version);
    }

    @Override
    public void defineTables() {
        schemaCallbacks.add(new ClipContentDbCallback());
    }

    @Override
    public void defineIndexes() {
        // no indexes
    }
}
