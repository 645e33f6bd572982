package lib.boost.app.antivirus.ui.activity;

import android.view.View;

import com.jalmetix.boost.antivirus.ui.activity.AntivirusSettingsActivity;

/**
 * Closes the screen.
 */
public class SettingsBackListener implements View.OnClickListener {
    public final AntivirusSettingsActivity activity;

    public SettingsBackListener(AntivirusSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
