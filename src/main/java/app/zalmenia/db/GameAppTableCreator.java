/*
 * Supplies the schema step that creates the game_boost_app table. The table holds one row per
 * launcher activity, keyed by package and activity name, with a timestamp and an is_new flag.
 * ZalmeNiaDatabase registers this class, and the base helper calls onCreate on it.
 */
package app.zalmenia.db;

import android.database.sqlite.SQLiteDatabase;

import app.db.DataHelper;

public class GameAppTableCreator extends DataHelper.NoOpSchemaCallback {

    /**
     * IF NOT EXISTS lets this statement run against a database that already has the table without
     * failing.
     */
    private static final String CREATE_BOOST_GAME_TABLE = "CREATE TABLE IF NOT EXISTS `game_boost_app` (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "timestamp INTEGER NOT NULL, " +
            "package_name TEXT NOT NULL, " +
            "activity_name TEXT NOT NULL," +
            "is_new INTEGER NOT NULL" +
            ")";


    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BOOST_GAME_TABLE);
    }
}
