/*
 * Puts the break-in alert list into edit mode when its title-bar menu item is tapped, calling the
 * activity's static edit-mode switch with true; the clear-selection listener reverses it.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertListActivity;
import com.welvelix.common.ui.view.TitleBar;

public class AlertListSelectAllBarListener implements TitleBar.OnMenuItemClickListener
{
    public final BreakInAlertListActivity activity;

    public AlertListSelectAllBarListener(BreakInAlertListActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v, TitleBar.TitleButtonInfo titleButtonInfo, int buttonId)
    {
        BreakInAlertListActivity.changeEditMode(activity, true);
    }
}
