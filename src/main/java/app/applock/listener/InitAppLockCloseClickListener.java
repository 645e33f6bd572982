/*
 * Finishes the app lock setup screen when the attached close view is clicked.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.InitAppLockActivity;

public class InitAppLockCloseClickListener implements View.OnClickListener
{
    public final InitAppLockActivity activity;

    public InitAppLockCloseClickListener(InitAppLockActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
