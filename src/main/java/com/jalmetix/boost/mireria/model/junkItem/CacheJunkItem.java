package com.jalmetix.boost.mireria.model.junkItem;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import app.util.cache.CacheKey;

/**
 * The cache of one app. Items of the same category and package are the same item, so a scanner
 * can merge new paths into one already listed. isInternalCache marks the system (internal) cache
 * item, which is freed through the package manager rather than by path before Android O. The
 * item is also the icon key of its app.
 */
public class CacheJunkItem extends JunkItem implements CacheKey {
    public String packageName;
    public List<String> paths = new ArrayList<>();
    public boolean isInternalCache;

    public CacheJunkItem(int category, String packageName) {
        super(category);
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void updateDigest(MessageDigest messageDigest) {
        if (packageName != null) {
            messageDigest.update(packageName.getBytes(Charset.forName("UTF-8")));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CacheJunkItem)) {
            return false;
        }
        CacheJunkItem that = (CacheJunkItem) o;
        if (category != that.category || isInternalCache != that.isInternalCache) {
            return false;
        }
        return packageName != null ? packageName.equals(that.packageName) : that.packageName == null;
    }

    @Override
    public int hashCode() {
        return 31 * category + (packageName != null ? packageName.hashCode() : 0);
    }
}
