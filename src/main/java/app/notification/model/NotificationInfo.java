/*
 * Holds one stored junk notification. Equality and hash use the package name plus the notification
 * id, the same pair that the store lookup matches on. The cache digest uses only the package name,
 * so all notifications from one package share one digest.
 */
package app.notification.model;

import com.bumptech.glide.load.Key;

import app.util.cache.CacheKey;

import java.security.MessageDigest;

public class NotificationInfo implements CacheKey
{
    public String packageName;

    public int notificationId;

    public String title;

    public String description;

    public long time;

    public int haveBmp;

    public int bmpWidth;

    public int bmpHeight;

    public NotificationInfo(String packageName)
    {
        this.packageName = packageName;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest)
    {
        // Key.CHARSET is Glide's UTF-8 charset. packageName must be non-null here and in equals
        // and hashCode.
        messageDigest.update(packageName.getBytes(Key.CHARSET));
    }

    @Override
    public String getPackageName()
    {
        return packageName;
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof NotificationInfo))
        {
            return false;
        }

        NotificationInfo info = (NotificationInfo)other;
        return packageName.equals(info.packageName)
                && notificationId == info.notificationId;
    }

    @Override
    public int hashCode()
    {
        // Example: a package whose hashCode is 97 and id 5 gives 31*97+5 = 3012.
        return 31 * packageName.hashCode() + notificationId;
    }
}
