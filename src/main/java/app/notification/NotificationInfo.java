/*
 * Holds the data for one notification in public, mutable fields with no logic, so callers set and
 * read each field directly.
 */
package app.notification;

import android.graphics.Bitmap;

public class NotificationInfo {
    public String tag;
    public CharSequence title;
    public CharSequence text;
    public CharSequence subText;
    public int priority;
    public Bitmap icon;
    public int color;
    public int largeIconResId;
    public int smallIconResId;
}
