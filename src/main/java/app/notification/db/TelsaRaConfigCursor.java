/*
 * Resolves the package_name and intercept_type column positions of a notification_clean_config
 * cursor once. Callers then read values through the wrapped cursor by index.
 */
package app.notification.db;

import android.database.Cursor;

import app.db.CursorWrapper;
import app.notification.model.PackageInfo2;

public class TelsaRaConfigCursor extends CursorWrapper<PackageInfo2>
{
    public int packageNameIndex;

    public int interceptTypeIndex;

    public TelsaRaConfigCursor(Cursor cursor)
    {
        super(cursor);
        packageNameIndex = cursor.getColumnIndex("package_name");
        interceptTypeIndex = cursor.getColumnIndex("intercept_type");
    }
}
