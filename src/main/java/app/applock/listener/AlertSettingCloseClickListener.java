/*
 * Finishes the break-in alert settings screen when the attached close view is clicked.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertSettingActivity;

public class AlertSettingCloseClickListener implements View.OnClickListener
{
    public final BreakInAlertSettingActivity activity;

    public AlertSettingCloseClickListener(BreakInAlertSettingActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
