/*
 * Cache key built from reusable character buffers. Only the url buffer feeds both the digest and
 * the string form. The id and title buffers are carried along but are not read by this class.
 */
package browser.model;

import android.database.CharArrayBuffer;

import app.main.core.common.cache.DigestCache;
import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class CharBufferKey implements DigestCache.StringDigestible
{
    public CharBufferKey()
    {
        urlBuffer = new CharArrayBuffer(20);
    }

    @Override
    public void updateDigest(MessageDigest digest)
    {
        // Only the first sizeCopied characters count, so characters left over from a longer
        // earlier copy do not change the key.
        digest.update(String.valueOf(urlBuffer.data, 0, urlBuffer.sizeCopied).getBytes(Key.CHARSET));
    }

    @Override
    public String asString()
    {
        return String.valueOf(urlBuffer.data, 0, urlBuffer.sizeCopied);
    }

    public CharArrayBuffer idBuffer = new CharArrayBuffer(256);
    public CharArrayBuffer titleBuffer = new CharArrayBuffer(256);
    public CharArrayBuffer urlBuffer;
}
