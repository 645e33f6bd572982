/*
 * Wraps a database cursor so rows become ClipContent objects; the timestamp and text column
 * indexes are looked up once at construction, and readClipContent builds a clip from the current
 * row using getId().
 */
package clipboard.manager.data;

import android.database.Cursor;

import app.db.CursorWrapper;

import com.jalmetix.boost.clipboardmanager.model.ClipContent;

public class ClipContentCursor extends CursorWrapper<ClipContent> {
    public int timestampIndex;
    public int textIndex;

    public ClipContentCursor(Cursor cursor) {
        super(cursor);

        timestampIndex = cursor.getColumnIndex("timestamp");
        textIndex = cursor.getColumnIndex("text");
    }

    public ClipContent readClipContent() {
        return new ClipContent(getId(), cursor.getLong(timestampIndex), cursor.getString(textIndex));
    }
}
