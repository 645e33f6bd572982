/*
 * Opens the disguise lock guide when the disguise lock screen's title-bar menu item is tapped,
 * using a bare explicit intent that carries no extras.
 */
package app.applock.listener;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.applock.ui.activity.DisguiseLockActivity;
import com.jalmetix.boost.applock.ui.activity.DisguiseLockGuideActivity;
import com.welvelix.common.ui.view.TitleBar;

public class DisguiseLockOpenGuideBarListener implements TitleBar.OnMenuItemClickListener
{
    public final DisguiseLockActivity activity;

    public DisguiseLockOpenGuideBarListener(DisguiseLockActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v, TitleBar.TitleButtonInfo titleButtonInfo, int buttonId)
    {
        Intent intent = new Intent(activity, DisguiseLockGuideActivity.class);
        activity.startActivity(intent);
    }
}
