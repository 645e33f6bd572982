package app.scan.engine;

import com.jalmetix.boost.common.avengine.model.ScanResult;

/**
 * Receives the progress of a virus scan. The scan checks isCancelled between apps and stops when
 * it turns true.
 */
public interface ScanListener {
    boolean isCancelled();

    void onStatus(String status);

    /**
     * Reports how many apps the local cache, the server lookup and the third-party engine each
     * resolved.
     */
    void onProgress(int fromDb, int fromServer, int fromThirdParty);

    /**
     * A result (null once the scan is through) and the progress in percent.
     */
    void onResultFound(ScanResult result, int progress);
}
