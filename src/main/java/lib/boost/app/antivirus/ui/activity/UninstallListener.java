package lib.boost.app.antivirus.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalmetix.boost.antivirus.ui.activity.RealtimeVirusDetectedActivity;

/**
 * Asks the system to uninstall the flagged app, then closes the alert.
 */
public class UninstallListener implements View.OnClickListener {
    public final RealtimeVirusDetectedActivity activity;

    public UninstallListener(RealtimeVirusDetectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.scanResult != null) {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + activity.scanResult.name));
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
