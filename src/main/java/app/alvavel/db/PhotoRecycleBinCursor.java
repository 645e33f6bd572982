/*
 * Wraps a cursor over photo_recycle_bin rows and turns its current row into a RecycledPhotoInfo.
 * Column indexes are looked up once in the constructor, so readRecycledPhoto can be called after
 * each cursor move without repeating name lookups.
 */
package app.alvavel.db;

import android.database.Cursor;

import app.db.CursorWrapper;
import app.alvavel.model.RecycledPhotoInfo;

public class PhotoRecycleBinCursor extends CursorWrapper<RecycledPhotoInfo> {

    public int sourcePathIndex;
    public int uuidIndex;
    public int deletedTimeIndex;

    public PhotoRecycleBinCursor(Cursor cursor) {
        super(cursor);

        // getColumnIndex returns -1 for a column the query did not select, so queries feeding this
        // cursor must include source_path, uuid and deleted_time.
        sourcePathIndex = cursor.getColumnIndex("source_path");
        uuidIndex = cursor.getColumnIndex("uuid");
        deletedTimeIndex = cursor.getColumnIndex("deleted_time");
    }

    public RecycledPhotoInfo readRecycledPhoto() {
        RecycledPhotoInfo photo = new RecycledPhotoInfo();
        photo.id = getId();
        photo.sourcePath = cursor.getString(sourcePathIndex);
        photo.uuid = cursor.getString(uuidIndex);
        photo.deletedTime = cursor.getLong(deletedTimeIndex);
        return photo;
    }

}
