/*
 * Closes the developer screen when the attached view is clicked, by finishing the activity passed
 * in.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.AppLockDeveloperActivity;

public class DeveloperCloseListener implements View.OnClickListener {

    public final AppLockDeveloperActivity activity;

    public DeveloperCloseListener(AppLockDeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
