/*
 * Wraps a package name as a list item that can be sorted, checked for equality and used as an
 * image cache key. loadLabel fills the label and its pinyin sortKey lazily. compareTo orders by
 * sortKey, then label, then package name. equals and hashCode use only packageName.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;
import app.util.CommonUtils;
import app.util.cache.CacheKey;
import app.core.Logger;
import app.util4.AppUtils;

import java.security.MessageDigest;

public class PackageItem implements Comparable, CacheKey {
    static {
        Logger.create(PackageItem.class);
    }

    public String sortKey;
    public String label;
    public String packageName;

    public PackageItem(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        if (packageName != null) {
            // A null packageName adds nothing to the digest, so all such items share one key.
            messageDigest.update(packageName.getBytes(Key.CHARSET));
        }
    }

    @Override
    public int compareTo(Object o) {
        PackageItem another = (PackageItem) o;
        // Each side falls back separately; an item that has not had loadLabel called compares by
        // package name, while its neighbour may compare by pinyin.
        String one = sortKey != null ? sortKey : label != null ? label : packageName;
        String two = another.sortKey != null ? another.sortKey : another.label != null ? another.label : another.packageName;
        return one.compareTo(two);
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items with the same package name are equal even if their labels or sort keys differ.
        return obj != null && obj instanceof PackageItem && (this == obj || TextUtils.equals(packageName, ((PackageItem) obj).packageName));
    }

    public void loadLabel(Context context) {
        // A non-null label, including an empty one, stops a second lookup; an empty label leaves
        // sortKey null.
        if (label != null) {
            return;
        }

        label = AppUtils.getAppName(context, packageName);
        if (!TextUtils.isEmpty(label)) {
            sortKey = CommonUtils.toPinyin(label);
        }

    }

    @Override
    public int hashCode() {
        // Matches equals by using only packageName.
        return this.packageName.hashCode();
    }

    @Override
    public String toString() {
        return "PackageName: " + packageName;
    }
}
