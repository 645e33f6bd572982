package app.util.cache;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A Glide key for an item of an installed app (its icon is loaded by the app's package name,
 * see CacheKeyLoader). Implementations digest the package name and give it back either as
 * {@link #getPackageName()} or as {@link #getKey()}; each of them must override one of the two.
 */
public interface CacheKey extends Key {

    /** Adds the identity of the item (its package name) to the digest. */
    void updateDigest(MessageDigest messageDigest);

    @Override
    default void updateDiskCacheKey(MessageDigest messageDigest) {
        updateDigest(messageDigest);
    }

    default String getPackageName() {
        return getKey();
    }

    default String getKey() {
        return getPackageName();
    }
}
