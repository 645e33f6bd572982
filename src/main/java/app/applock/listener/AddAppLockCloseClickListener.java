/*
 * Closes the add-app-lock screen when the attached view is clicked, by finishing the activity
 * passed in at construction.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.AddAppLockActivity;

public class AddAppLockCloseClickListener implements View.OnClickListener
{
    public final AddAppLockActivity activity;

    public AddAppLockCloseClickListener(AddAppLockActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
