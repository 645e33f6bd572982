/*
 * Returns the add-app-lock screen's title bar to view mode on click, the counterpart of the
 * search-bar listener that puts it into search mode.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.AddAppLockActivity;
import com.welvelix.common.ui.view.TitleBar;

public class AddAppLockViewBarListener implements View.OnClickListener
{
    public final AddAppLockActivity activity;

    public AddAppLockViewBarListener(AddAppLockActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        activity.titleBar.setTitleMode(TitleBar.TitleMode.View);
    }
}
