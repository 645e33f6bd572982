/*
 * Click handler tied to the settings activity; a tap finishes that activity and closes the
 * settings screen, with no other effect.
 */
package clipboard.manager.listener;

import android.view.View;

import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerSettingsActivity;

public class FinishSettingsClickListener implements View.OnClickListener {
    public final ClipboardManagerSettingsActivity activity;

    public FinishSettingsClickListener(ClipboardManagerSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
