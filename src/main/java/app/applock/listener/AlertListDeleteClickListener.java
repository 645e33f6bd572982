/*
 * Asks for confirmation before alerts are deleted, by showing a clear-alerts dialog on the alert
 * list screen.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertListActivity;

public class AlertListDeleteClickListener implements View.OnClickListener
{
    public final BreakInAlertListActivity activity;

    public AlertListDeleteClickListener(BreakInAlertListActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        BreakInAlertListActivity.ClearAlertsDialogFragment fragment = new BreakInAlertListActivity.ClearAlertsDialogFragment();
        // The dialog is shown through the activity's resumed-state helper under a fixed tag.
        activity.showDialogWhenResumed(fragment, "DeleteConfirmDialogFragment");
    }
}
