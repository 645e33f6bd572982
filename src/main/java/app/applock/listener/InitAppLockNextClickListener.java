/*
 * Moves from the app lock setup screen on to lock pattern setup when the next view is clicked.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.InitAppLockActivity;
import com.jalmetix.boost.applock.ui.activity.InitLockPatternActivity;

public class InitAppLockNextClickListener implements View.OnClickListener
{
    public final InitAppLockActivity activity;

    public InitAppLockNextClickListener(InitAppLockActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        // The apps chosen in the adapter are handed over before this screen finishes, so the
        // pattern screen gets the selection even though this activity closes.
        InitLockPatternActivity.startWithSelectedApps(activity, activity.appsAdapter.selectedApps);
        activity.finish();
    }
}
