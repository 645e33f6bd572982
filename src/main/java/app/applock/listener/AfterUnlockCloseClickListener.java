/*
 * Finishes the break-in alerts screen shown after unlocking when the attached close view is
 * clicked.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertsAfterUnlockActivity;

public class AfterUnlockCloseClickListener implements View.OnClickListener
{
    public final BreakInAlertsAfterUnlockActivity activity;

    public AfterUnlockCloseClickListener(BreakInAlertsAfterUnlockActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
