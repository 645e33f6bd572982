/*
 * Opens the activity's shared popup menu whenever the bookmark view is tapped. The menu is built
 * and owned by the activity, and this listener only asks it to show.
 */
package app.browser.ui.activity;

import android.view.View;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;

public class BookmarkClickListener implements View.OnClickListener
{
    public final WebBrowserActivity activity;

    public BookmarkClickListener(WebBrowserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.popupMenu.show();
    }
}
