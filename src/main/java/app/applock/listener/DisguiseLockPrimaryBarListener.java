/*
 * Asks the disguise lock screen's presenter to show the alert list when the primary title-bar item
 * is tapped; the presenter is fetched on each tap.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.DisguiseLockActivity;
import com.welvelix.common.ui.view.TitleBar;

public class DisguiseLockPrimaryBarListener implements TitleBar.OnMenuItemClickListener
{
    public final DisguiseLockActivity activity;

    public DisguiseLockPrimaryBarListener(DisguiseLockActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v, TitleBar.TitleButtonInfo titleButtonInfo, int buttonId)
    {
        activity.getPresenter().showAlertList();
    }
}
