package app.scan.engine;

import app.ralvorio.CloudScanner;

/**
 * Holds the cloud scanner while the server health check at start-up runs, so no scan starts
 * against a server that is still being checked. The check ends with state 0, which frees the
 * scanner; other states are not expected and are ignored.
 */
public class ScanTaskStub extends ScanEngineCallback {

    public ScanTaskStub(ScanEngine engine) {
        super(engine, null, null, null);
    }

    @Override
    public void onStateChanged(CloudScanner scanner, int state, Object data) {
        if (state == 0 && scanner.scanListener == this) {
            scanner.scanListener = null;
        }
    }
}
