/*
 * Closes the settings activity when the attached view is clicked, by calling finish() on the
 * activity given at construction.
 */
package app.telsara.ui.listener;

import android.view.View;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaSettingActivity;

public class SettingCloseClickListener implements View.OnClickListener {

    private final TelsaRaSettingActivity activity;

    public SettingCloseClickListener(TelsaRaSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
