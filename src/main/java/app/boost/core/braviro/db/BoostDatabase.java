/*
 * Defines the braviro database, whose only table comes from BoostSchemaCallback.
 */
package app.boost.core.braviro.db;

import android.content.Context;

import app.db.DataHelper;

public class BoostDatabase extends DataHelper {
    /**
     * Volatile, because AppDatabaseHelper reads it outside its lock in double-checked creation.
     */
    public static volatile BoostDatabase instance = null;

    public BoostDatabase(Context context, String databaseName, int databaseVer) {
        super(context, databaseName, databaseVer);
    }

    @Override
    public void defineTables() {
        schemaCallbacks.add(new BoostSchemaCallback());
    }

    @Override
    public void defineIndexes() {
    }

}
