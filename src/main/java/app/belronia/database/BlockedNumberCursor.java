/*
 * Wraps a cursor whose rows carry phone_number and block_time and turns its current row into a
 * BlockedNumber.
 */
package app.belronia.database;

import android.database.Cursor;

import app.belronia.model.BlockedNumber;
import app.db.CursorWrapper;

public class BlockedNumberCursor extends CursorWrapper<BlockedNumber> {
    public int numberColumn;
    public int timeColumn;

    public BlockedNumberCursor(Cursor cursor) {
        super(cursor);
        // Indexes are looked up once; getColumnIndex returns -1 when a column is absent from the
        // query.
        numberColumn = cursor.getColumnIndex("phone_number");
        timeColumn = cursor.getColumnIndex("block_time");
    }

    public BlockedNumber readBlockedNumber() {
        // Reads the row the cursor currently points at, so the caller must position it first;
        // block_time is read as a long.
        BlockedNumber blockedNumber = new BlockedNumber(cursor.getString(numberColumn),
                cursor.getLong(timeColumn));
        return blockedNumber;
    }
}
