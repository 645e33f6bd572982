package app.ralvorio;

import android.content.Context;

import app.scan.engine.ScanEngineCallback;

/**
 * The cloud scan client of the scan engine. One scan at a time: the running scan's callback is
 * scanListener, and it gets every state change of the scan.
 */
public class CloudScanner extends ScanClient {
    public volatile ScanEngineCallback scanListener;

    public CloudScanner(Context context) {
        super(context);
    }

    @Override
    public void notifyState(int state, Object data) {
        super.notifyState(state, data);
        ScanEngineCallback listener = scanListener;
        if (listener != null) {
            listener.onStateChanged(this, state, data);
        }
    }
}
