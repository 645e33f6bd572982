package app.scan.engine;

import android.content.Context;

import app.boost.main.virusscan.engine.core.impl.ScanEngineImpl;
import app.core.Logger;
import app.ralvorio.CloudScanner;

/**
 * The virus scan engine of the app: it scans the packages with its cloud scanner.
 */
public class ScanEngine extends ScanEngineImpl {

    public static final Logger log = Logger.forClass(ScanEngine.class);

    public final CloudScanner cloudScanner;

    public ScanEngine(Context context) {
        super(context);
        this.cloudScanner = new CloudScanner(this.context);
    }
}
