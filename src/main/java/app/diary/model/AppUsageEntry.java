/*
 * Holds one app's merged usage figures and also serves as an image-cache key whose equality, hash
 * code and digest depend only on the package name, so two entries for one package match whatever
 * their times.
 */
package app.diary.model;

import app.util.cache.CacheKey;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Objects;

public class AppUsageEntry implements CacheKey {

    public String packageName;

    public long lastUsedTime;
    public long totalForegroundTime;

    public AppUsageEntry(String pkgName) {
        this.packageName = pkgName;
    }

    @Override
    public void updateDigest(MessageDigest digest) {
        // A null package name adds no bytes to the digest.
        if (packageName != null) {
            digest.update(packageName.getBytes(Key.CHARSET));
        }
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AppUsageEntry) {
            return this == o || Objects.equals(packageName, ((AppUsageEntry) o).packageName);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(packageName);
    }

}
