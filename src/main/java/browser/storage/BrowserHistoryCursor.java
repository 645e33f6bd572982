/*
 * Wraps a browser_history cursor and looks up the _id, url, host and title column positions once,
 * at construction.
 */
package browser.storage;

import android.database.Cursor;

import app.db.CursorWrapper;
import browser.model.CharBufferKey;

public class BrowserHistoryCursor extends CursorWrapper<CharBufferKey>
{
    public BrowserHistoryCursor(Cursor cursor)
    {
        super(cursor);

        // A column that the query did not select leaves its index at -1.
        idIndex = cursor.getColumnIndex("_id");
        urlIndex = cursor.getColumnIndex("url");
        hostIndex = cursor.getColumnIndex("host");
        titleIndex = cursor.getColumnIndex("title");
    }

    public int urlIndex;
    public int hostIndex;
    public int titleIndex;
    public int idIndex;
}
