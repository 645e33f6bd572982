package app.mireria.scan.scanners;

import app.mireria.residual.JunkScanner;
import app.mireria.scan.ScanJunkTask;

/**
 * A scanner for one junk category, run by CacheScanExecutor on its own thread.
 */
public interface CategoryJunkScanner extends JunkScanner {

    /**
     * What a category scan reports to; the scanners may also use it as a ScanJunkTask.
     */
    interface ScanCallback extends ScanJunkTask {
    }
}
