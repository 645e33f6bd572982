package app.notification.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Groups notification infos and bitmaps under one id; the lists are stored as given, not copied.
 */
public class NotificationBundle
{
    public int notificationId;
    public List<NotificationInfo> infos;
    public List<Bitmap> bitmaps;

    public NotificationBundle(int notificationId, List<NotificationInfo> infos, List<Bitmap> bitmaps)
    {
        this.notificationId = notificationId;
        this.infos = infos;
        this.bitmaps = bitmaps;
    }
}
