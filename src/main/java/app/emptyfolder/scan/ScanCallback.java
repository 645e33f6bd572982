/*
 * Lets a folder scan check for cancellation and report the running count of empty folders it has
 * found.
 */
package app.emptyfolder.scan;

public interface ScanCallback {
    boolean isCancelled();

    void onEmptyFolderFound(int foundCount);
}
