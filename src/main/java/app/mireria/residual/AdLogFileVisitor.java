/*
 * Acts as the ResultCallback that gathers .log results for AdJunkScanner into one shared
 * AdJunkItem, while keeping the ScanJunkTask's scanned total in step.
 */
package app.mireria.residual;

import com.jalmetix.boost.mireria.model.junkItem.AdJunkItem;

import app.mireria.model.PathSize;
import app.mireria.scan.ResultCallback;
import app.mireria.scan.ScanJunkTask;

/**
 * Collects scanned .log files into a junk item
 */
public class AdLogFileVisitor implements ResultCallback {
    // All the scanned log file paths
    public final AdJunkItem item;
    public final JunkScanner.ScanCallback callback;

    public AdLogFileVisitor(AdJunkScanner scanner, AdJunkItem item, JunkScanner.ScanCallback callback) {
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void onResult(PathSize file) {
        // Each result grows both the item and the task total by the same amount, e.g. a 4096-byte
        // log adds 4096 to each.
        long size = file.size;
        item.paths.add(file.path);
        item.size.addAndGet(size);
        ((ScanJunkTask) callback).addScannedSize(size);
    }

    @Override
    public boolean isCancelled() {
        // Cancellation is delegated to the task's isRunning().
        return ((ScanJunkTask) callback).isRunning();
    }
}
