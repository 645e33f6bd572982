package app.scan.engine;

import com.jalmetix.boost.common.avengine.model.ScanResult;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.ralvorio.CloudScanner;
import app.ralvorio.ScanClient;
import app.scanmodel.VirusScanResult;

/**
 * Collects the results of one cloud scan for the waiting virus scan: each result is passed on to
 * the listener as it comes, the final list is added to results, and the latch is released when
 * the scan ends (finished, failed or cancelled). It then frees the cloud scanner for the next
 * scan.
 */
public class ScanEngineCallback {
    public final ScanEngine engine;
    public final ScanListener listener;
    public final CountDownLatch latch;
    public final List<ScanResult> results;

    public ScanEngineCallback(ScanEngine engine, ScanListener listener, CountDownLatch latch, List<ScanResult> results) {
        this.engine = engine;
        this.listener = listener;
        this.latch = latch;
        this.results = results;
    }

    public static ScanResult toScanResult(VirusScanResult result) {
        ScanResult scanResult = new ScanResult(result.packageName, result.md5, result.virusScore, result.virusName);
        if (result.summary != null && result.summary.length > 0) {
            scanResult.detail = result.summary[0];
        }
        return scanResult;
    }

    public void onStateChanged(CloudScanner scanner, int state, Object data) {
        switch (state) {
            case 3: {
                ScanClient.ProgressEvent event = (ScanClient.ProgressEvent) data;
                // The cloud pass fills the last tenth of the progress.
                int progress = 90 + (10 * event.current) / Math.max(event.total, 1);
                listener.onResultFound(toScanResult(event.result), Math.min(progress, 99));
                break;
            }
            case 5: {
                List<VirusScanResult> list = (List<VirusScanResult>) data;
                for (VirusScanResult result : list) {
                    results.add(toScanResult(result));
                }
                finish(scanner);
                break;
            }
            case 4:
                listener.onStatus("cloud scan error: " + data);
                finish(scanner);
                break;
            case 7:
                finish(scanner);
                break;
            default:
                break;
        }
    }

    public void finish(CloudScanner scanner) {
        if (scanner.scanListener == this) {
            scanner.scanListener = null;
        }
        latch.countDown();
    }
}
