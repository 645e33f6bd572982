package lib.boost.app.antivirus.ui.activity;

import android.content.Context;

import com.jalmetix.boost.antivirus.ui.activity.AntivirusDeveloperActivity;

import app.scan.localdb.ScanResultDao;

/**
 * Developer action: empties the local cache of scan results, so every app is scanned again.
 */
public class CleanDbTask implements Runnable {
    public final Context appContext;

    public CleanDbTask(AntivirusDeveloperActivity activity) {
        this.appContext = activity.getApplicationContext();
    }

    @Override
    public void run() {
        new ScanResultDao(appContext).dbHelper.getWritableDatabase().delete("scan_result", null, null);
    }
}
