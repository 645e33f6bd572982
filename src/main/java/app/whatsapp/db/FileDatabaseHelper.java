/*
 * Database helper for the recycle bin store. Its only schema callback creates the file_recycle_bin
 * table, and it defines no extra indexes.
 */
package app.whatsapp.db;

import android.content.Context;

import app.db.DataHelper;

public class FileDatabaseHelper extends DataHelper {

    public static volatile FileDatabaseHelper instance;

    public FileDatabaseHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, dbVersion);
    }

    @Override
    public void defineTables() {
        RecycleBinDbCallback callback = new RecycleBinDbCallback();
        schemaCallbacks.add(callback);
    }

    @Override
    public void defineIndexes() {

    }
}
