/*
 * Cleans one group of junk items on a worker thread and adds the freed size to a total shared with
 * the other groups' runnables. Each item is removed according to its type, and only the sizes of
 * items actually handled are summed. A CacheCleaner built from the owner task's context holds the
 * items, the cancel check and the deleted paths waiting for a media scan. File deletions come
 * first, with media store scans in batches. Memory items are collected and released together at
 * the end through the BraviRoManager boost call.
 */
package app.mireria.appname;

import android.os.Build;

import com.jalmetix.boost.mireria.model.junkItem.AdJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.ApkJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.CacheJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.GalleryThumbnailJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.JunkItem;
import com.jalmetix.boost.mireria.model.junkItem.MemoryJunkItem;
import com.jalmetix.boost.mireria.model.junkItem.ResidualFilesJunkItem;
import com.jalmetix.boost.braviro.model.RunningApp;

import app.boost.braviro.BraviRoManager;
import app.mireria.MireRiaConfig;
import app.mireria.scan.CacheCleaner;
import app.mireria.scan.CacheRemoveObserver;
import app.mireria.util.MireRiaUtil;
import app.util.CommonUtils;
import app.util.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class MireRiaRunnable implements Runnable {
    public final MireRiaTask owner;
    public final Set junkSet;
    /**
     * Shared by every runnable that the same task starts; this runnable adds to it once, at the
     * end of run.
     */
    public final AtomicLong totalSize;

    public MireRiaRunnable(MireRiaTask owner, Set junkSet, AtomicLong totalSize) {
        this.owner = owner;
        this.junkSet = junkSet;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        CacheCleaner cacheCleaner = new CacheCleaner(owner.context, junkSet);
        // Links the cleaner's cancel check to the owning task, so cancelling the task stops this
        // loop before the next item.
        cacheCleaner.cancelCallback = owner.runCallback;
        long cleanedSize = 0L;
        Collection<JunkItem> junkItems = cacheCleaner.junkItems;
        if (junkItems != null && !junkItems.isEmpty()) {
            // Memory junk is handled after the file junk, in one batch.
            ArrayList<MemoryJunkItem> memoryJunkItems = new ArrayList<>();
            for (JunkItem item : cacheCleaner.junkItems) {
                CacheCleaner.CancelCallback cancelCallback = cacheCleaner.cancelCallback;
                // Checked before each item. A break leaves the remaining items untouched but still
                // lets the pending media scan below run.
                if (cancelCallback != null && cancelCallback.isCancelled()) {
                    break;
                }
                // Stays true only when the item's size should count as freed; branches that find
                // nothing to remove clear it.
                boolean cleaned = true;
                if (item instanceof ResidualFilesJunkItem) {
                    ResidualFilesJunkItem residualItem = (ResidualFilesJunkItem) item;
                    if (!CommonUtils.isEmptyCollection(residualItem.paths)) {
                        for (String path : residualItem.paths) {
                            MireRiaUtil.deleteFileOrDir(new File(path));
                        }
                    } else {
                        // With no paths to remove, only the time of this clean is recorded; the
                        // item still counts as cleaned.
                        MireRiaConfig.PREFS.setLong(cacheCleaner.context, "last_clean_f_residual_junk_time",
                                System.currentTimeMillis());
                    }
                } else if (item instanceof CacheJunkItem) {
                    CacheJunkItem cacheItem = (CacheJunkItem) item;
                    // Before Android O, internal caches are not removed by path. Below M, the
                    // package manager's free-storage method is called through the reflected method
                    // the cleaner holds. From M up to O, only the timestamp is written, and the
                    // item is still counted.
                    if (cacheItem.isInternalCache && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            // Ask the package manager to free the internal cache and wait for its callback.
                            CountDownLatch latch = new CountDownLatch(1);
                            try {
                                // Requesting Long.MAX_VALUE bytes asks the system to free as much
                                // cache as it can. The observer counts down the latch when it is
                                // done, and the wait gives up after five minutes.
                                cacheCleaner.freeStorageMethod.invoke(cacheCleaner.context.getPackageManager(),
                                        Long.MAX_VALUE, new CacheRemoveObserver(cacheCleaner, latch));
                                latch.await(5L, TimeUnit.MINUTES);
                                CacheCleaner.LOG.info("Clean internal cache complete");
                            } catch (Exception e) {
                                CacheCleaner.LOG.error("Fail to delete internal cache", e);
                            }
                        }
                        MireRiaConfig.PREFS.setLong(cacheCleaner.context, "clean_internal_system_cache_time",
                                System.currentTimeMillis());
                    } else {
                        for (String path : cacheItem.paths) {
                            MireRiaUtil.deleteFileOrDir(new File(path));
                            // Each deleted path is queued so the media store can update its
                            // entries for it.
                            cacheCleaner.pathsToScan.add(path);
                        }
                    }
                } else if (item instanceof AdJunkItem) {
                    AdJunkItem adItem = (AdJunkItem) item;
                    if (!CommonUtils.isEmptyCollection(adItem.paths)) {
                        for (String path : adItem.paths) {
                            MireRiaUtil.deleteFileOrDir(new File(path));
                            cacheCleaner.pathsToScan.add(path);
                        }
                    } else {
                        CacheCleaner.LOG.debug("AdJunkItem paths is empty");
                        cleaned = false;
                    }
                } else if (item instanceof ApkJunkItem) {
                    ApkJunkItem apkItem = (ApkJunkItem) item;
                    File file = new File(apkItem.path);
                    if (file.exists()) {
                        // Only a successful delete is queued for scanning, but the size is counted
                        // either way because cleaned stays true.
                        if (file.delete()) {
                            cacheCleaner.pathsToScan.add(apkItem.path);
                        } else {
                            CacheCleaner.LOG.debug("Fail to delete apk file, path: " + apkItem.path);
                        }
                    } else {
                        CacheCleaner.LOG.debug("Apk file does not exist, name: " + apkItem.title);
                        cleaned = false;
                    }
                } else if (item instanceof MemoryJunkItem) {
                    memoryJunkItems.add((MemoryJunkItem) item);
                    // Not counted here; its size is added only after the boost below runs.
                    cleaned = false;
                } else if (item instanceof GalleryThumbnailJunkItem) {
                    GalleryThumbnailJunkItem thumbnailItem = (GalleryThumbnailJunkItem) item;
                    if (!CommonUtils.isEmptyCollection(thumbnailItem.paths)) {
                        for (String path : thumbnailItem.paths) {
                            MireRiaUtil.deleteFileOrDir(new File(path));
                            cacheCleaner.pathsToScan.add(path);
                        }
                    } else {
                        CacheCleaner.LOG.info("galleryThumbnailJunkItem.paths is empty");
                        cleaned = false;
                    }
                } else {
                    // Item types not listed above are skipped and add nothing.
                    cleaned = false;
                }
                if (cleaned) {
                    cleanedSize = item.size.get() + cleanedSize;
                }
                // Deleted paths are passed to the media store in batches.
                if (cacheCleaner.pathsToScan.size() >= 100) {
                    // The check runs after a whole item, so a batch can exceed 100: an item with
                    // 130 paths on an empty queue is scanned as one batch of 130.
                    MediaFileUtils.scanFiles(cacheCleaner.context, cacheCleaner.pathsToScan.toArray(new String[0]));
                    cacheCleaner.pathsToScan.clear();
                    CacheCleaner.LOG.info("MediaStoreHelper scan");
                }
            }
            // Flushes whatever is left below the batch size, including after a cancel.
            if (!cacheCleaner.pathsToScan.isEmpty()) {
                MediaFileUtils.scanFiles(cacheCleaner.context, cacheCleaner.pathsToScan.toArray(new String[0]));
                cacheCleaner.pathsToScan.clear();
                CacheCleaner.LOG.info("MediaStoreHelper scan");
            }
            CacheCleaner.CancelCallback cancelCallback = cacheCleaner.cancelCallback;
            // Memory is released only if the task was not cancelled. Items without a running app
            // are left out of the boost list, but their sizes are still added.
            if ((cancelCallback == null || !cancelCallback.isCancelled()) && !memoryJunkItems.isEmpty()) {
                ArrayList<RunningApp> runningApps = new ArrayList<>();
                for (MemoryJunkItem memoryItem : memoryJunkItems) {
                    RunningApp runningApp = memoryItem.runningApp;
                    if (runningApp != null) {
                        runningApps.add(runningApp);
                    }
                }
                BraviRoManager.getInstance(cacheCleaner.context).manager.boost(runningApps, false);
                for (MemoryJunkItem memoryItem : memoryJunkItems) {
                    cleanedSize += memoryItem.size.get();
                }
            }
        }
        // AtomicLong lets several group threads add their sums at once without losing any update.
        totalSize.addAndGet(cleanedSize);
    }
}
