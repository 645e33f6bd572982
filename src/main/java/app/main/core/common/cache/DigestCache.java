package app.main.core.common.cache;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * Image cache keys made from text (a url or host).
 */
public class DigestCache {

    /**
     * A key whose identity is its text.
     */
    public interface StringDigestible extends Key {
        /** Adds the identity of the item (its text) to the digest. */
        void updateDigest(MessageDigest digest);

        String asString();

        @Override
        default void updateDiskCacheKey(MessageDigest messageDigest) {
            updateDigest(messageDigest);
        }
    }
}
