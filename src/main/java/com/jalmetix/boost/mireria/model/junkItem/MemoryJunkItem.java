package com.jalmetix.boost.mireria.model.junkItem;

import com.jalmetix.boost.braviro.model.RunningApp;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import app.util.cache.CacheKey;

/**
 * Memory held by one running app, killed on clean. The summary item stands for the memory in use
 * as a whole when no single app was listed. The item is also the icon key of its app.
 */
public class MemoryJunkItem extends JunkItem implements CacheKey {
    public String packageName;
    public RunningApp runningApp;
    public boolean isSummary;

    public MemoryJunkItem(int category) {
        super(category);
    }

    public String getPackageName() {
        return packageName;
    }

    public void updateDigest(MessageDigest messageDigest) {
        if (packageName != null) {
            messageDigest.update(packageName.getBytes(Charset.forName("UTF-8")));
        }
    }
}
