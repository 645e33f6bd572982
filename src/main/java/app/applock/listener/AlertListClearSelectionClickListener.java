/*
 * Leaves edit mode on the break-in alert list when clicked, by calling the activity's static
 * edit-mode switch with false.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertListActivity;

public class AlertListClearSelectionClickListener implements View.OnClickListener
{
    public final BreakInAlertListActivity activity;

    public AlertListClearSelectionClickListener(BreakInAlertListActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        BreakInAlertListActivity.changeEditMode(activity, false);
    }
}
