/*
 * A single scan step; ScanCallback is the ScanJunkTask that scanners cast callbacks to.
 */
package app.mireria.residual;

import app.mireria.scan.ScanJunkTask;

public interface JunkScanner {
    void scan(ScanCallback callback);

    interface ScanCallback extends ScanJunkTask {
    }
}
