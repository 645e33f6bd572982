package lib.boost.app.antivirus.ui.activity;

import android.view.View;

import com.jalmetix.boost.antivirus.ui.activity.AntivirusIgnoreListMainActivity;

/**
 * Closes the screen.
 */
public class IgnoreListBackListener implements View.OnClickListener {
    public final AntivirusIgnoreListMainActivity activity;

    public IgnoreListBackListener(AntivirusIgnoreListMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
