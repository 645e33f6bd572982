package lib.boost.app.antivirus.ui.activity;

import android.view.View;

import com.jalmetix.boost.antivirus.ui.activity.AntivirusDeveloperActivity;

/**
 * Closes the screen.
 */
public class DeveloperBackListener implements View.OnClickListener {
    public final AntivirusDeveloperActivity activity;

    public DeveloperBackListener(AntivirusDeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
