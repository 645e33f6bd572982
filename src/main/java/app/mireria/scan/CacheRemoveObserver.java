package app.mireria.scan;

import android.content.pm.IPackageDataObserver;

import java.util.concurrent.CountDownLatch;

/**
 * Handles the callback from the package manager
 * after attempting to free up storage space by deleting caches.
 */
public class CacheRemoveObserver extends IPackageDataObserver.Stub {
    public final CountDownLatch latch;

    /**
     * Constructor.
     * @param cacheCleaner The {@link CacheCleaner} instance.
     * @param countDownLatch The latch used to synchronize the cleanup process.
     */
    public CacheRemoveObserver(CacheCleaner cacheCleaner, CountDownLatch countDownLatch) {
        // The cacheCleaner argument is not kept; only the latch is.
        this.latch = countDownLatch;
    }

    /**
     * Callback method executed by the system upon completion of the storage freeing operation.
     * Releases the countdown latch to signal completion.
     * @param packageName The package name whose cache was cleaned.
     * @param success True if the cleanup was successful.
     */
    @Override
    public void onRemoveCompleted(String packageName, boolean success) {
        // Counts down once per callback, so the latch count must equal the number of expected
        // callbacks.
        this.latch.countDown();
        CacheCleaner.LOG.info("Removed internal cache, packageName: " + packageName + ", result: " + success);
    }
}
