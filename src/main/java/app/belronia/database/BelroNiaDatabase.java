/*
 * Defines the single SQLite helper shared by the history, blacklist and whitelist data.
 * getInstance hands out one lazily built instance, and defineTables registers the three schema
 * callbacks that create those tables.
 */
package app.belronia.database;

import android.content.Context;

import app.db.DataHelper;

public class BelroNiaDatabase extends DataHelper {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile BelroNiaDatabase instance;

    public BelroNiaDatabase(Context context, String name, int version) {
        super(context, name, version);
    }

    /**
     * Lazily creates the one shared helper for "belronia.db" at version 1. The lock stops two
     * threads from both creating one.
     */
    public static BelroNiaDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (BelroNiaDatabase.class) {
                if (instance == null) {
                    // The context passed on the first call is the one used; later calls ignore
                    // their context.
                    instance = new BelroNiaDatabase(context, "belronia.db", 1);
                }
            }
        }

        return instance;
    }

    @Override
    public void defineTables() {
        HistorySchema historySchema = new HistorySchema();
        schemaCallbacks.add(historySchema);

        BlacklistSchema blacklistSchema = new BlacklistSchema();
        schemaCallbacks.add(blacklistSchema);

        WhitelistSchema whitelistSchema = new WhitelistSchema();
        schemaCallbacks.add(whitelistSchema);
    }

    @Override
    public void defineIndexes() {

    }
}
