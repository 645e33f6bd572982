package app.mireria.scan;

import com.jalmetix.boost.mireria.model.junkItem.JunkItem;

import app.mireria.residual.JunkScanner;

/**
 * The scan callback as the category scanners drive it: isRunning asks whether the scan was
 * stopped (the scanners return as soon as it is true), addScannedSize counts found bytes into the
 * category's selected size and publishItem adds a found item to the category.
 */
public interface ScanJunkTask extends JunkScanner.ScanCallback {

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
