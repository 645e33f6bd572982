/*
 * Finishes the settings activity on click, returning to whichever screen started it.
 */
package app.lanrilor.ui.listener;

import android.view.View;

import com.jalmetix.boost.lanrilor.ui.activity.LanriLorSettingActivity;

public class SettingCloseClickListener implements View.OnClickListener {
    public final LanriLorSettingActivity activity;

    public SettingCloseClickListener(LanriLorSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
