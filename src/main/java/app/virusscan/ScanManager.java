/*
 * Lazily builds one process-wide ScanManager and, through it, one shared VirusScanner, each
 * guarded by double-checked locking on its class.
 */
package app.virusscan;

import android.content.Context;

public class ScanManager {
    public static volatile ScanManager instance;
    public VirusScanner scanner;

    public ScanManager(Context context){
        // Only the application context is passed on, so the scanner built here never holds the
        // caller's own context.
        Context appContext = context.getApplicationContext();
        if(VirusScanner.instance == null){
            synchronized (VirusScanner.class){
                if(VirusScanner.instance == null)
                    VirusScanner.instance = new VirusScanner(appContext);
            }
        }
        this.scanner = VirusScanner.instance;
    }

    public static ScanManager getInstance(Context context){
        if(instance == null){
            synchronized (ScanManager.class){
                if(instance == null)
                    instance = new ScanManager(context);
            }
        }
        return instance;
    }
}
