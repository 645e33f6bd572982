/*
 * Opens the url editing screen for the page now shown, using the activity's url field that the
 * WebView client sets when a page finishes. Taps are ignored once the activity has started its
 * exit sequence.
 */
package app.browser.ui.activity;

import android.view.View;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;
import com.jalmetix.boost.oblebex.ui.activity.WebBrowserEditUrlActivity;

public class EditUrlClickListener implements View.OnClickListener
{
    public final WebBrowserActivity activity;

    public EditUrlClickListener(WebBrowserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (!activity.exitStarted)
        {
            WebBrowserEditUrlActivity.startForUrl(activity, activity.url, 5);
        }
    }
}
