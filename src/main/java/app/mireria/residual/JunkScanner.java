package app.mireria.residual;

import com.jalmetix.boost.mireria.model.junkItem.JunkItem;

/**
 * Each implementation reports its findings through the given callback.
 */
public interface JunkScanner {
    void scan(ScanCallback callback);

    interface ScanCallback {
        boolean isCancelled();

        void addItem(JunkItem junkItem);

        void addSize(long selectedSize);
    }
}
