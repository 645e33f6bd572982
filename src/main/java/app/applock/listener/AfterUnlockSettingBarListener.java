/*
 * Opens the break-in alert settings screen from the after-unlock alerts screen when its title-bar
 * menu item is tapped.
 */
package app.applock.listener;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertSettingActivity;
import com.jalmetix.boost.applock.ui.activity.BreakInAlertsAfterUnlockActivity;
import com.welvelix.common.ui.view.TitleBar;

public class AfterUnlockSettingBarListener implements TitleBar.OnMenuItemClickListener
{
    public final BreakInAlertsAfterUnlockActivity activity;

    public AfterUnlockSettingBarListener(BreakInAlertsAfterUnlockActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v, TitleBar.TitleButtonInfo titleButtonInfo, int buttonId)
    {
        // The explicit intent names the settings activity class and uses the alerts activity as
        // the launching context; no result is expected back.
        Intent intent = new Intent(activity, BreakInAlertSettingActivity.class);
        activity.startActivity(intent);
    }
}
