/*
 * Creates the game_boost_app table, which holds one row per package with a timestamp.
 */
package app.boost.core.braviro.db;

import android.database.sqlite.SQLiteDatabase;

import app.db.DataHelper.NoOpSchemaCallback;

public class BoostSchemaCallback extends NoOpSchemaCallback {
    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on package_name makes a second insert of the same package fail, and
        // UpdateBoostAppTask reports that as failure.
        db.execSQL("CREATE TABLE IF NOT EXISTS `game_boost_app` (_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER NOT NULL, package_name TEXT NOT NULL UNIQUE);");
    }

    @Override
    public void onPreUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
