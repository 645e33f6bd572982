/*
 * Switches the add-app-lock screen's title bar into search mode when its menu item is tapped; the
 * title bar is read from the activity at click time rather than held by this listener.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.AddAppLockActivity;
import com.welvelix.common.ui.view.TitleBar;

public class AddAppLockSearchBarListener implements TitleBar.OnMenuItemClickListener
{
    public final AddAppLockActivity activity;

    public AddAppLockSearchBarListener(AddAppLockActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v, TitleBar.TitleButtonInfo titleButtonInfo, int buttonId)
    {
        activity.titleBar.setTitleMode(TitleBar.TitleMode.Search);
    }
}
