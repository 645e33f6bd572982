/*
 * Single shared SQLite helper for the browser, using the file secure_browser.db at version 1 and
 * registering the web_url and browser_history table schemas. getInstance creates it lazily with
 * double-checked locking on the volatile field, so every caller gets the same instance.
 */
package browser.storage;

import android.content.Context;

import app.db.DataHelper;

/**
 * Defines the database name and version
 * and Database components: tables, indexes
 */
public class BrowserDatabase extends DataHelper
{
    public static volatile BrowserDatabase instance;

    public BrowserDatabase(Context context, String name, int version)
    {
        super(context, name, version);
    }

    public static BrowserDatabase getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (BrowserDatabase.class)
            {
                if (instance == null)
                {
                    // Only the context from the first call is kept, and contexts passed to later
                    // calls are ignored.
                    instance = new BrowserDatabase(context, "secure_browser.db", 1);
                }
            }
        }
        return instance;
    }

    @Override
    public void defineTables()
    {
        schemaCallbacks.add(new WebUrlSchema());

        schemaCallbacks.add(new BrowserHistorySchema());
    }

    @Override
    public void defineIndexes()
    {
        // Indexes are created together with their tables.
    }
}
