/*
 * Describes one package's notification setting: its priority and its display label and title.
 * Sorting puts higher priority first and then orders by display name. Equality and hash use only
 * the package name, so two entries with different priorities but the same package are equal. The
 * cache digest skips a null package name.
 */
package app.notification.model;

import com.bumptech.glide.load.Key;

import app.util.cache.CacheKey;

import java.security.MessageDigest;

public class PackageInfo2 implements Comparable, CacheKey
{
    public String packageName;

    public String label;

    public String title;

    public int priority;

    public PackageInfo2(String packageName)
    {
        this.packageName = packageName;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest)
    {
        // A null packageName leaves the digest unchanged, but equals and hashCode still
        // dereference it.
        if (packageName != null)
        {
            messageDigest.update(packageName.getBytes(Key.CHARSET));
        }
    }

    /**
     * Higher priority first, then by title, label or package name.
     */
    @Override
    public int compareTo(Object o)
    {
        PackageInfo2 other = (PackageInfo2)o;

        int priorityRe = Integer.compare(priority, other.priority);
        if (priorityRe != 0)
        {
            // Negating reverses the natural order: this priority 1 against 0 gives Integer.compare
            // 1, and returning -1 places this entry first.
            return -priorityRe;
        }

        // The display name falls back from title to label to packageName; for example, a null
        // title and label "Mail" compares "Mail".
        String name = title != null ? title : (label != null ? label : packageName);
        String another = other.title != null ? other.title : (other.label != null ? other.label : other.packageName);

        // This is a case-sensitive String comparison, so uppercase names sort before lowercase
        // ones.
        return name.compareTo(another);
    }

    @Override
    public String getPackageName()
    {
        return packageName;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof PackageInfo2))
        {
            return false;
        }

        PackageInfo2 info = (PackageInfo2)obj;
        // The cast cannot fail because of the instanceof check above; a null packageName on this
        // side throws here.
        return packageName.equals(info.packageName);
    }

    @Override
    public int hashCode()
    {
        return packageName.hashCode();
    }
}
