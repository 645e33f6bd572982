/*
 * Represents one app by its package name, with a label that is loaded lazily and a sort key made
 * from that label. Equality, hash code and cache key all use only packageName. Ordering uses
 * sortKey first, then label, then packageName, so a sorted list follows the labels once they are
 * known.
 */
package app.boost.core.braviro.data;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;

import app.util.CommonUtils;
import app.util.cache.CacheKey;
import app.util4.AppUtils;

import java.security.MessageDigest;

public class AppItem implements CacheKey, Comparable {
    public String label;
    public String sortKey;
    public String packageName;

    public AppItem(String pkgName) {
        packageName = pkgName;
    }

    @Override
    public void updateDigest(MessageDigest digest) {
        if (packageName != null) {
            // The package name goes into the digest as bytes in Glide's Key.CHARSET; a null
            // packageName adds nothing to the digest.
            digest.update(packageName.getBytes(Key.CHARSET));
        }
    }

    @Override
    public int compareTo(Object another) {
        AppItem other = (AppItem) another;
        String key = sortKey;
        if (key == null) {
            key = label;
            if (key == null) {
                key = packageName;
            }
        }
        String otherKey = other.sortKey;
        if (otherKey == null) {
            otherKey = other.label;
            if (otherKey == null) {
                otherKey = other.packageName;
            }
        }
        // Each side falls back on its own, so one item may be compared by its pinyin key and the
        // other by its raw label, using case-sensitive String order.
        return key.compareTo(otherKey);
    }

    @Override
    public String getKey() {
        return packageName;
    }

    @Override
    public boolean equals(Object anObject) {
        if (anObject instanceof AppItem) {
            AppItem other = (AppItem) anObject;
            return packageName.equals(other.packageName);
        }
        return false;

    }

    public String loadLabel(Context context) {
        // A lookup happens only while label is null; a label assigned directly, as LoadAppsTask
        // does, leaves sortKey null.
        if (label == null) {
            label = AppUtils.getAppName(context, packageName);
            if (!TextUtils.isEmpty(label)) {
                sortKey = CommonUtils.toPinyin(label);
            }
        }
        return label;
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
