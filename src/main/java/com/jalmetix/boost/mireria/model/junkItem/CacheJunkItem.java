package com.jalmetix.boost.mireria.model.junkItem;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import app.util.cache.CacheKey;

/**
 * The cache of one app: the files or folders in paths. Two items are the same when they have the
 * same category, package and paths, so a scanner finding the same cache again merges into the
 * listed item, while items that only share a package (such as the WeChat cleaner's per-category
 * items) stay apart. isInternalCache marks the system (internal) cache item, which is freed
 * through the package manager rather than by path before Android O. The item is also the icon key
 * of its app.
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
        if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null) {
            return false;
        }
        return paths != null ? paths.equals(that.paths) : that.paths == null;
    }

    @Override
    public int hashCode() {
        return 31 * category + (packageName != null ? packageName.hashCode() : 0);
    }
}
