/*
 * One row of the web_url table as filled by WebUrlDao.readRecord. Both its digest and its key come
 * from the id alone, so two records with the same id count as equal even if their url or title
 * differ.
 */
package browser.model;

import app.main.core.common.cache.Digests;
import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class WebUrlRecord implements Digests.Digestible
{
    public String url;
    public String title;
    public String screenshotName;
    public int visitCount;
    public long id;
    public long lastVisitTimeUtc;
    public long createTimeUtc;
    public String favIconUrl;

    @Override
    public void updateDigest(MessageDigest digest)
    {
        digest.update(String.valueOf(id).getBytes(Key.CHARSET));
    }

    @Override
    public long getKey()
    {
        return id;
    }
}
