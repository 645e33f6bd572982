/*
 * Turns recycle bin rows into RecycleBinItem objects, looking up the column positions once in the
 * constructor.
 */
package app.whatsapp.db;

import android.database.Cursor;

import app.db.CursorWrapper;
import app.whatsapp.model.RecycleBinItem;

public class RecycleBinCursor extends CursorWrapper<RecycleBinItem> {
    public int sourcePathIndex;
    public int uuidIndex;
    public int deletedTimeIndex;
    public int typeIndex;


    public RecycleBinCursor(Cursor cursor) {
        super(cursor);
        // The query must include source_path, uuid, deleted_time and type; readItem reads all four
        // by the positions found here.
        sourcePathIndex = cursor.getColumnIndex("source_path");
        uuidIndex = cursor.getColumnIndex("uuid");
        deletedTimeIndex = cursor.getColumnIndex("deleted_time");
        typeIndex = cursor.getColumnIndex("type");
    }



    /**
     * Reads the row at the cursor's current position, so the caller must move the cursor first.
     */
    public RecycleBinItem readItem() {
        RecycleBinItem item = new RecycleBinItem();

        item.id = getId();
        item.sourcePath = cursor.getString(sourcePathIndex);
        item.uuid = cursor.getString(uuidIndex);
        item.deletedTime = cursor.getLong(deletedTimeIndex);
        item.type = cursor.getInt(typeIndex);
        return item;
    }
}
