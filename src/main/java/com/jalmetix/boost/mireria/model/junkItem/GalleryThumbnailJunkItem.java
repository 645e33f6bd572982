package com.jalmetix.boost.mireria.model.junkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's thumbnail files, deleted together.
 */
public class GalleryThumbnailJunkItem extends JunkItem {
    public List<String> paths = new ArrayList<>();

    public GalleryThumbnailJunkItem(int category) {
        super(category);
    }
}
