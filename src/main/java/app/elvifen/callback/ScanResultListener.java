/*
 * Callback through which the scanner hands over each file it finds.
 */
package app.elvifen.callback;

public interface ScanResultListener {
    void onFound(com.jalmetix.boost.elvifen.model.FileInfo file);
}
