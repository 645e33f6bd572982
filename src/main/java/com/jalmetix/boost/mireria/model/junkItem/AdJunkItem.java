package com.jalmetix.boost.mireria.model.junkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad and log leftovers: a set of files or folders that are deleted together.
 */
public class AdJunkItem extends JunkItem {
    public List<String> paths = new ArrayList<>();

    public AdJunkItem(int category) {
        super(category);
    }
}
