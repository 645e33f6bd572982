package app.virusscan.engine.core.callback;

import app.scan.engine.ScanListener;

/**
 * The scan callback of the antivirus screen; it is handed to the scan engine as its listener.
 */
public interface ScanEngineCallback extends ScanListener {
}
