package lib.boost.app.antivirus.ui.activity;

import android.content.Context;
import android.view.View;

import com.jalmetix.boost.antivirus.ui.activity.RealtimeVirusDetectedActivity;

import app.antivirus.model.IgnoredApp;
import app.antivirus.realtime.IgnoreAppStore;

/**
 * Puts the flagged app on the ignore list (written off the main thread), then closes the alert.
 */
public class AddToIgnoreListListener implements View.OnClickListener {
    public final RealtimeVirusDetectedActivity activity;

    public AddToIgnoreListListener(RealtimeVirusDetectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.scanResult != null) {
            final Context appContext = activity.getApplicationContext();
            final String packageName = activity.scanResult.name;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    IgnoreAppStore.getInstance(appContext).addIgnoredApp(new IgnoredApp(packageName));
                }
            }).start();
        }
        activity.finish();
    }
}
