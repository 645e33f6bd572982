/*
 * Identifies an app by package name for caching, with a label and display name loaded on demand
 * through AppUtils.getAppName. Equality, hashing and the digest written by updateDigest all depend
 * only on packageName, so two keys for one package map to the same cache entry whatever their
 * labels. Ordering compares displayName, else label, else packageName.
 */
package app.info;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.core.Logger;
import app.util4.AppUtils;
import app.util.CommonUtils;
import app.util.cache.CacheKey;
import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Objects;

public class PackageKey implements Comparable, CacheKey {

    private static final Logger LOG = Logger.forClass(PackageKey.class);

    public String packageName;
    public String label;
    public String displayName;

    public PackageKey(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Does the lookup only while label is null. displayName comes from CommonUtils.toPinyin, and
     * only when the label is non-empty.
     */
    public void loadLabel(Context context) {
        if(label != null) {
            return;
        }

        label = AppUtils.getAppName(context, packageName);
        if(!TextUtils.isEmpty(label)) {
            displayName = CommonUtils.toPinyin(label);
        }
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // A null package name writes nothing to the digest, so every such key yields the same
        // digest.
        if(packageName != null) {
            messageDigest.update(packageName.getBytes(Key.CHARSET));
        }
    }

    @Override
    public int compareTo(@NonNull Object o) {
        PackageKey info = (PackageKey)o;

        String src = this.displayName;
        if(src == null) {
            src = this.label;
            if(src == null) {
                src = this.packageName;
            }
        }
        String dest = info.displayName;
        if(dest == null) {
            dest = info.label;
            if(dest == null) {
                dest = info.packageName;
            }
        }

        // The two keys may fall back to different fields, for example one key's label compared
        // with another's package name.
        return src.compareTo(dest);
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PackageKey)) {
            return false;
        } else if (this == obj) {
            return true;
        } else {
            return Objects.equals(packageName, ((PackageKey) obj).packageName);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(packageName);
    }

    @Override
    public String toString() {
        return "PackageName: " + packageName;
    }

}
