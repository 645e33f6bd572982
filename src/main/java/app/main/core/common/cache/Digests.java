package app.main.core.common.cache;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * Image cache keys made from a record id.
 */
public class Digests {

    /**
     * A key whose identity is a numeric id.
     */
    public interface Digestible extends Key {
        /** Adds the identity of the item (its id) to the digest. */
        void updateDigest(MessageDigest digest);

        long getKey();

        @Override
        default void updateDiskCacheKey(MessageDigest messageDigest) {
            updateDigest(messageDigest);
        }
    }
}
