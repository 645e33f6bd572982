/*
 * Wraps a possibly null Cursor as a Closeable, usable in try-with-resources. The count and move
 * calls answer 0 or false when the cursor is null, and getId reads the _id column of the current
 * row.
 */
package app.db;

import android.database.Cursor;

import java.io.Closeable;

public abstract class CursorWrapper<T> implements Closeable {
    public Cursor cursor;

    public CursorWrapper(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public void close() {
        if (cursor == null) {
            return;
        }
        cursor.close();
    }

    public int getCount() {
        if (cursor == null) {
            return 0;
        }
        return cursor.getCount();
    }

    public boolean moveToFirst() {
        return cursor != null && cursor.moveToFirst();
    }

    public boolean moveToNext() {
        return cursor != null && cursor.moveToNext();
    }

    public boolean moveToPosition(int position) {
        return cursor != null && cursor.moveToPosition(position);
    }

    /**
     * Unlike the other methods, this one needs a non-null cursor. When the result has no _id
     * column it throws IllegalArgumentException instead of reading index -1.
     */
    public long getId() {
        int idx = this.cursor.getColumnIndex("_id");
        if (idx < 0) {
            throw new IllegalArgumentException("No Column:_id");
        }
        return this.cursor.getLong(idx);
    }
}
