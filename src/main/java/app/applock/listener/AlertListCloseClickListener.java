/*
 * Finishes the break-in alert list screen when the attached close view is clicked.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertListActivity;

public class AlertListCloseClickListener implements View.OnClickListener
{
    public final BreakInAlertListActivity activity;

    public AlertListCloseClickListener(BreakInAlertListActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
