/*
 * Groups junk items into sets keyed by integer category and sums their sizes in the constructor,
 * counting each distinct item once within its category set.
 */
package app.mireria.model;

import android.util.SparseArray;

import com.jalmetix.boost.mireria.model.junkItem.JunkItem;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class JunkSizeIndex {
    public long totalSize;
    public SparseArray<Set<JunkItem>> itemsByCategory = new SparseArray<>();

    public JunkSizeIndex(Collection<JunkItem> junkItems) {
        // A null or empty collection leaves totalSize at zero and the category map empty.
        if (junkItems == null || junkItems.isEmpty()) {
            return;
        }

        for (JunkItem junkItem : junkItems) {
            int category = junkItem.category;

            Set<JunkItem> categoryJunkItems = itemsByCategory.get(category);
            if (categoryJunkItems == null) {
                categoryJunkItems = new HashSet<>();
                itemsByCategory.append(category, categoryJunkItems);
            }

            // Duplicates by equals/hashCode are counted once: two equal items of size 100 in one
            // category give 100, not 200. Sizes are read only here, so later changes do not update
            // totalSize.
            if (!categoryJunkItems.contains(junkItem)) {
                totalSize += junkItem.size.get();
            }
            categoryJunkItems.add(junkItem);
        }
    }
}
