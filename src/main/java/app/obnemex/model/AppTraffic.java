/*
 * Per-app traffic record keyed by package name and uid, with byte counters for the current and the
 * previous sample. Equality needs both package and uid to match, while the hash uses only the
 * package, so equal records always share a hash. The sort order puts recommended entries first and
 * then larger wifi plus mobile totals.
 */
package app.obnemex.model;

import android.text.TextUtils;

import app.util.CommonUtils;
import app.util.cache.CacheKey;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public class AppTraffic implements CacheKey, Comparable {
    public String packageName;
    public int uid;

    public long rxBytes = 0;
    public long txBytes = 0;

    public long mobileBytes = 0;
    public long wifiBytes = 0;

    public String label;

    /** Byte counts of the previous sample, the baseline of the next speed. */
    public long lastRxBytes;
    public long lastTxBytes;

    /** Whether the app moved any bytes since boot. */
    public boolean hasTraffic;

    public boolean recommended = false;

    public AppTraffic(String packageName) {
        this.packageName = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
        if (!TextUtils.isEmpty(this.label)) {
            CommonUtils.toPinyin(this.label);
        }
    }

    @Override // app.util.cache.CacheKey
    public void updateDigest(MessageDigest messageDigest) {
        // A null package adds no bytes to the digest.
        if (packageName != null) {
            messageDigest.update(packageName.getBytes(Key.CHARSET));
        }
    }

    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        AppTraffic appTraffic = (AppTraffic) obj;
        int i = recommended ? 1 : 0;
        int compare = (appTraffic.recommended ? 1 : 0) - i;
        // Example: neither entry is recommended, this one has 300 bytes and the other 100, so the
        // result is -1 and heavier traffic sorts first.
        return compare == 0 ? -Long.compare(wifiBytes + mobileBytes, appTraffic.wifiBytes + appTraffic.mobileBytes) : compare;
    }

    @Override // app.util.cache.CacheKey
    public String getPackageName() {
        return packageName;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (!(obj instanceof AppTraffic)) {
            return false;
        }
        AppTraffic appTraffic = (AppTraffic) obj;
        // Throws NullPointerException when this record's packageName is null.
        return packageName.equals(appTraffic.packageName) && uid == appTraffic.uid;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return packageName.hashCode();
    }
}
