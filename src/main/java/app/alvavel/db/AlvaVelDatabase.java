/*
 * Defines the version 1 database helper, whose only table callback sets up the photo recycle bin
 * and whose one process-wide instance lives in a static volatile field.
 */
package app.alvavel.db;

import android.content.Context;

import app.db.DataHelper;

public class AlvaVelDatabase extends DataHelper {

    /**
     * Shared instance, set by AlvaVelDao.getDatabase on first use.
     */
    public static volatile AlvaVelDatabase instance;


    public AlvaVelDatabase(Context context, String databaseName, int version) {
        super(context, databaseName, version);
    }


    @Override
    public void defineTables() {

        PhotoRecycleBinTable photoRecycleBinTable = new PhotoRecycleBinTable();
        // Adding the callback here ties its CREATE statements to this database; defineIndexes
        // stays empty because that callback builds its own uuid index.
        schemaCallbacks.add(photoRecycleBinTable);

    }

    @Override
    public void defineIndexes() {

    }
}
