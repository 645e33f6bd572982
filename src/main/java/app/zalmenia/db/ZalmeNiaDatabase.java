/*
 * Database helper subclass whose only table comes from GameAppTableCreator, which is added to the
 * inherited schemaCallbacks list when the base class asks for table definitions; it defines no
 * indexes.
 */
package app.zalmenia.db;

import android.content.Context;

import app.db.DataHelper;

public class ZalmeNiaDatabase extends DataHelper {

    /**
     * Created lazily by ZalmeNiaDbHelper under a class lock.
     */
    public static volatile ZalmeNiaDatabase instance;


    public ZalmeNiaDatabase(Context context, String dbName, int dbVersion) {
        super(context, dbName, dbVersion);
    }

    @Override
    public void defineTables() {
        schemaCallbacks.add(new GameAppTableCreator());
    }

    @Override
    public void defineIndexes() {

    }
}
