package app.mireria.scan.scanners;

import app.mireria.residual.JunkScanner;

/**
 * A scanner for one junk category, run by CacheScanExecutor on its own thread. Its ScanCallback
 * is the JunkScanner one.
 */
public interface CategoryJunkScanner extends JunkScanner {
}
