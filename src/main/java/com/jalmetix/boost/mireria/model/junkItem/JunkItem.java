package com.jalmetix.boost.mireria.model.junkItem;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One cleanable entry of a junk category. The size is atomic because scanner threads add to it
 * while the scan runs. Equality is identity unless a subclass says otherwise.
 */
public class JunkItem {
    /**
     * Category id: 0 cache, 1 ad, 2 apk, 3 memory, 4 residual files, 5 more (gallery thumbnails).
     */
    public int category;
    /**
     * The kind of the item, which is its category id.
     */
    public int type;
    public final AtomicLong size = new AtomicLong(0);
    public boolean selected;
    public String title;
    public String description;

    public JunkItem(int category) {
        this.category = category;
        this.type = category;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{category=" + category + ", title=" + title + ", size=" + size.get()
                + ", selected=" + selected + "}";
    }
}
