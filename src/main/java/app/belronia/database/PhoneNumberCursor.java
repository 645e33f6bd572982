/*
 * Wraps a cursor and reads only the phone_number column of its current row as a string.
 */
package app.belronia.database;

import android.database.Cursor;

import app.db.CursorWrapper;

public class PhoneNumberCursor extends CursorWrapper<String> {
    public int numberColumn;

    public PhoneNumberCursor(Cursor cursor) {
        super(cursor);
        // Looked up once; it is -1 if the query did not select phone_number.
        numberColumn = cursor.getColumnIndex("phone_number");
    }

    public String readPhoneNumber() {
        return cursor.getString(numberColumn);
    }
}
