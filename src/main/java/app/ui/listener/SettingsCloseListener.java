/*
 * Closes the settings screen by finishing the stored activity whenever the attached view is
 * clicked.
 */
package app.ui.listener;

import android.view.View;

import com.jalmetix.boost.main.ui.activity.SettingsActivity;

public class SettingsCloseListener implements View.OnClickListener {
    public final SettingsActivity activity;
    
    public SettingsCloseListener(SettingsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
