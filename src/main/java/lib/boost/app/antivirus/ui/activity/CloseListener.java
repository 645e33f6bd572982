package lib.boost.app.antivirus.ui.activity;

import android.view.View;

import com.jalmetix.boost.antivirus.ui.activity.RealtimeVirusDetectedActivity;

/**
 * Closes the screen.
 */
public class CloseListener implements View.OnClickListener {
    public final RealtimeVirusDetectedActivity activity;

    public CloseListener(RealtimeVirusDetectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
