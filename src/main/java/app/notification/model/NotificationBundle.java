package app.notification.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Groups notification infos and bitmaps with their total count; the lists are stored as given, not copied.
 */
public class NotificationBundle
{
    public int totalCount;
    public List<NotificationInfo> infos;
    public List<Bitmap> bitmaps;

    public NotificationBundle(int totalCount, List<NotificationInfo> infos, List<Bitmap> bitmaps)
    {
        this.totalCount = totalCount;
        this.infos = infos;
        this.bitmaps = bitmaps;
    }
}
