/*
 * Holds one process-wide helper for notification_clean.db at version 1, shared by both DAOs.
 * Creating it registers the config and junk-notification schema callbacks in schemaCallbacks.
 */
package app.notification.db;

import android.content.Context;

import app.db.DataHelper;

public class TelsaRaDatabase extends DataHelper
{
    public static volatile TelsaRaDatabase instance;

    public static TelsaRaDatabase getInstance(Context context)
    {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and volatile makes the finished object visible to other threads.
        if (instance == null)
        {
            synchronized (TelsaRaDatabase.class)
            {
                if (instance == null)
                {
                    // Only the context from the first successful call is used; later contexts are
                    // ignored.
                    instance = new TelsaRaDatabase(context, "notification_clean.db", 1);
                }
            }
        }
        return instance;
    }

    public TelsaRaDatabase(Context context, String name, int version)
    {
        super(context, name, version);
    }

    @Override
    public void defineTables()
    {
        TelsaRaConfigMigration config = new TelsaRaConfigMigration();
        schemaCallbacks.add(config);

        JunkNotificationMigration manage = new JunkNotificationMigration();
        schemaCallbacks.add(manage);
    }

    @Override
    public void defineIndexes()
    {
    }
}
