/*
 * Opens the break-in alert settings screen from the alert list when its title-bar menu item is
 * tapped.
 */
package app.applock.listener;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertListActivity;
import com.jalmetix.boost.applock.ui.activity.BreakInAlertSettingActivity;
import com.welvelix.common.ui.view.TitleBar;

public class AlertListOpenSettingBarListener implements TitleBar.OnMenuItemClickListener
{
    public final BreakInAlertListActivity activity;

    public AlertListOpenSettingBarListener(BreakInAlertListActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v, TitleBar.TitleButtonInfo titleButtonInfo, int buttonId)
    {
        // The explicit intent uses the list activity as its context and is launched with
        // startActivity, so no result comes back to the list.
        Intent intent = new Intent(activity, BreakInAlertSettingActivity.class);
        activity.startActivity(intent);
    }
}
