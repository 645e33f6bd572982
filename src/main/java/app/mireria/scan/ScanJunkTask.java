package app.mireria.scan;

import com.jalmetix.boost.mireria.model.junkItem.JunkItem;

/**
 * What a junk scanner reports to while it scans one category: isCancelled tells it to stop,
 * addItem adds a found item to the category and addSize counts found bytes into the category's
 * selected size. The scanners use the second set of names: isRunning asks whether the scan was
 * stopped (they return as soon as it is true), addScannedSize and publishItem.
 */
public interface ScanJunkTask {
    boolean isCancelled();

    void addItem(JunkItem junkItem);

    void addSize(long selectedSize);

    default boolean isRunning() {
        return isCancelled();
    }

    default void addScannedSize(long size) {
        addSize(size);
    }

    default void publishItem(JunkItem junkItem) {
        addItem(junkItem);
    }
}
