package app.common.db;

import android.content.Context;

import app.db.DataHelper;

/**
 * Base of the DAOs: holds the shared database helper of the DAO's database. The helper is reachable under the several names the DAOs and their callers use; all
 * of them are the same helper.
 */
public class DatabaseHolder {

    public final DataHelper database;
    public final DataHelper databaseHelper;
    public final DataHelper dbHelper;
    public final DataHelper dataHelper;
    public final DataHelper openHelper;
    public final DataHelper dbHolder;
    public final DataHelper database2;

    public DatabaseHolder(Context context, DataHelper helper) {
        this.database = helper;
        this.databaseHelper = helper;
        this.dbHelper = helper;
        this.dataHelper = helper;
        this.openHelper = helper;
        this.dbHolder = helper;
        this.database2 = helper;
    }
}
