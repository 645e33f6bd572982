/*
 * Wraps a cursor over break-in report rows and looks up each column position once, so per-row
 * reads use cached indexes rather than name lookups.
 */
package app.lock.data;

import android.database.Cursor;

import app.db.CursorWrapper;

public class BreakInReportCursor extends CursorWrapper<BreakInReportDao.BreakInReport> {

    public int timestampColumnIndex;
    public int photoPathColumnIndex;
    public int lockingTypeColumnIndex;
    public int wrongAttemptCodeColumnIndex;
    public int packageNameColumnIndex;


    public BreakInReportCursor(Cursor cursor) {
        super(cursor);

        // With a null cursor every index stays 0. Otherwise any of the five named columns missing
        // from the query throws here, so the query must select all of them.
        if (cursor != null) {
            timestampColumnIndex = this.cursor.getColumnIndexOrThrow("timestamp");
            photoPathColumnIndex = this.cursor.getColumnIndexOrThrow("photo_path");
            lockingTypeColumnIndex = this.cursor.getColumnIndexOrThrow("locking_type");
            wrongAttemptCodeColumnIndex = this.cursor.getColumnIndexOrThrow("wrongly_attempt_code");
            packageNameColumnIndex = this.cursor.getColumnIndexOrThrow("package_name");
        }
    }

    /**
     * Reads the wrapped cursor's current row, so the caller must have moved it onto a valid row
     * first.
     */
    public String getPhotoPath() {
        return cursor.getString(photoPathColumnIndex);
    }
}
