/*
 * Closes the app-lock settings screen when the attached view is clicked, by finishing the activity
 * passed in.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.AppLockSettingsActivity;

public class SettingsCloseListener implements View.OnClickListener {

    public final AppLockSettingsActivity activity;

    public SettingsCloseListener(AppLockSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
