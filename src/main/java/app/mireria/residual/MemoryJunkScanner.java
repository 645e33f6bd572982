/*
 * Reports memory held by running apps through the ScanJunkTask behind the callback, using
 * BraviRoManager. scan returns at once when boosting is unavailable. Otherwise startBoost calls
 * the listener on each tick, and each non-peak tick publishes a MemoryJunkItem for the current
 * app. A summary item holding the total memory follows, unless the boost did not run and returned
 * a non-empty app list.
 */
package app.mireria.residual;

import android.content.Context;

import com.jalmetix.boost.mireria.model.junkItem.MemoryJunkItem;
import com.jalmetix.boost.braviro.model.RunningApp;

import app.StringResources;
import app.mireria.model.CleanSession;
import app.mireria.scan.ScanJunkTask;
import app.boost.braviro.BraviRoManager;
import app.boost.braviro.monitor.MemoryMonitorListener;
import app.boost.core.braviro.data.ScanResult2;

import java.util.List;
import java.util.Set;

public class MemoryJunkScanner extends AbstractJunkScanner {
    public MemoryJunkScanner(Context context, CleanSession scanConfig, Set<String> scannedPaths) {
        super(context, scanConfig, scannedPaths);
    }

    @Override
    public void scan(final ScanCallback callback) {
        if (!BraviRoManager.getInstance(context).isBoostAvailable()) {
            return;
        }

        ScanResult2 scanResult = BraviRoManager.getInstance(context).startBoost(
                new MemoryMonitorListener() {
                    @Override
                    public void onMonitorTick(long time, boolean isPeak, RunningApp currentApp) {
                        // Peak ticks are skipped; only the other ticks produce an item.
                        if (isPeak) {
                            return;
                        }
                        // The size recorded for the app is read from currentApp.timestamp, and it
                        // is added to the task's scanned total before the item is published.
                        long memSize = currentApp.timestamp;
                        MemoryJunkItem item = new MemoryJunkItem(3);
                        item.size.set(memSize);
                        item.packageName = currentApp.packageName;
                        item.selected = true;
                        item.runningApp = currentApp;
                        item.title = currentApp.label;
                        item.description = context.getString(StringResources.comment_suggest_to_clean);
                        ((ScanJunkTask) callback).addScannedSize(memSize);
                        ((ScanJunkTask) callback).publishItem(item);
                    }

                    @Override
                    public boolean isCancelled() {
                        // Cancellation is delegated to the task's isRunning().
                        return ((ScanJunkTask) callback).isRunning();
                    }
                }
        );

        // Running apps were already published one by one
        if (!scanResult.boosted) {
            List<RunningApp> apps = scanResult.apps;
            if (apps != null && !apps.isEmpty()) {
                return;
            }
        }

        // Reached when boosted is true or when the app list is null or empty; the summary's size
        // is scanResult.totalMemory, and isSummary sets it apart from per-app items.
        MemoryJunkItem memoryJunkItem = new MemoryJunkItem(3);
        memoryJunkItem.isSummary = true;
        memoryJunkItem.selected = true;
        memoryJunkItem.size.set(scanResult.totalMemory);
        memoryJunkItem.title = context.getString(StringResources.title_memory_usage);
        memoryJunkItem.description = context.getString(StringResources.comment_suggest_to_clean);
        ((ScanJunkTask) callback).addScannedSize(memoryJunkItem.size.get());
        ((ScanJunkTask) callback).publishItem(memoryJunkItem);
    }
}
