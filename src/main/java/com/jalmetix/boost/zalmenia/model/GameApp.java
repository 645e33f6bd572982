/*
 * Represents one launchable activity, named by package and class name, that can be parcelled
 * between screens, sorted and used as an image cache key. equals and hashCode use only the package
 * and class name. The parcel carries those two names plus label, so checked and sortKey are reset
 * on the receiving side. loadLabel fills label and sortKey lazily. compareTo orders by sortKey,
 * then label, then package name, using whichever is set first.
 */
package com.jalmetix.boost.zalmenia.model;

import android.content.ComponentName;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.CommonUtils;
import app.util.cache.CacheKey;
import app.zalmenia.manager.ZalmeNiaManager;
import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class GameApp implements CacheKey, Parcelable, Comparable
{
    public static final Parcelable.Creator<GameApp> CREATOR = new Parcelable.Creator<GameApp>()
    {
        public GameApp createFromParcel(Parcel source)
        {
            return new GameApp(source);
        }

        public GameApp[] newArray(int size)
        {
            return new GameApp[size];
        }
    };

    public String packageName;
    public String className;
    public String label;
    /**
     * The pinyin form of label, set only by loadLabel; compareTo prefers it over label.
     */
    public String sortKey;

    /**
     * A selection flag that is not parcelled, so it is false after unparcelling.
     */
    public boolean checked = false;

    public GameApp(String packageName, String className)
    {
        this.packageName = packageName;
        this.className = className;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other would swap the values.
     */
    public GameApp(Parcel in)
    {
        packageName = in.readString();
        className = in.readString();
        label = in.readString();
    }

    @Override
    public void updateDigest(MessageDigest messageDigest)
    {
        // Only the package name enters the digest, so two activities of the same package share a
        // cache key.
        if (packageName != null)
        {
            messageDigest.update(packageName.getBytes(Key.CHARSET));
        }
    }

    @Override
    public int compareTo(Object o)
    {
        // Each side falls back on its own: if this item has sortKey "abc" and the other has only
        // label "xyz", the result compares "abc" with "xyz". The last fallback needs packageName
        // to be non-null.
        GameApp a = (GameApp) o;

        String sortKey1 = sortKey;
        if (sortKey1 == null)
        {
            sortKey1 = label;
            if (sortKey1 == null)
            {
                sortKey1 = packageName;
            }
        }

        String sortKey2 = a.sortKey;
        if (sortKey2 == null)
        {
            sortKey2 = a.label;
            if (sortKey2 == null)
            {
                sortKey2 = a.packageName;
            }
        }

        return sortKey1.compareTo(sortKey2);
    }

    @Override
    public String getPackageName()
    {
        return this.packageName;
    }

    @Override
    public int hashCode()
    {
        // Agrees with equals because both use packageName and className, and both fields must be
        // non-null.
        return packageName.hashCode() * className.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        if (o instanceof GameApp)
        {
            GameApp a = (GameApp) o;
            return a.packageName.equals(packageName)
                    && a.className.equals(className);
        }

        return false;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.packageName);
        dest.writeString(this.className);
        dest.writeString(this.label);
    }

    public String loadLabel(Context context)
    {
        if (label == null)
        {
            // The lookup runs only while label is null; a failed lookup leaves label null, so a
            // later call tries again.
            ZalmeNiaManager zalmeNiaManager = ZalmeNiaManager.getInstance(context);
            String activityLabel = null;
            ComponentName componentName = new ComponentName(packageName, className);
            try
            {
                activityLabel = zalmeNiaManager.packageManager.getActivityInfo(componentName, 0)
                        .loadLabel(zalmeNiaManager.packageManager).toString();
            }
            catch (Exception e)
            {
                ZalmeNiaManager.LOG.error(e);
            }
            label = activityLabel;
            if (!TextUtils.isEmpty(activityLabel))
            {
                // sortKey is left unchanged when the label comes back empty.
                sortKey = CommonUtils.toPinyin(label);
            }
        }

        return label;
    }
}
