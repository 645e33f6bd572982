package app.common.scan.engine.callback;

/**
 * The scan callback of the realtime check; it is handed to the scan engine as its listener.
 */
public interface ScanListener extends app.scan.engine.ScanListener {
}
