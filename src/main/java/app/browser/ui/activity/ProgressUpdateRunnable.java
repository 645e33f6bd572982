/*
 * Moves the location bar's progress forward by one per run, creeping toward 91 while a page loads.
 * While the chrome client's resetPending flag is set, it posts a fresh copy of itself every 500
 * ms.
 */
package app.browser.ui.activity;

import android.os.Handler;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;

public class ProgressUpdateRunnable implements Runnable
{
    public ProgressUpdateRunnable(WebBrowserActivity.FullscreenChromeClient activityRef)
    {
        this.activityRef = activityRef;
    }

    public final WebBrowserActivity.FullscreenChromeClient activityRef;

    @Override
    public void run()
    {
        // The chrome client may no longer have an activity. A null activity returns before any
        // repost, so the chain stops there.
        WebBrowserActivity activity = (WebBrowserActivity) activityRef.getActivity();
        if (activity == null)
        {
            return;
        }

        int process = activity.locationBar.getProgress();
        // Growth stops at 91: a value of 90 becomes 91, and from 91 upward the value is left
        // unchanged.
        if (process <= 90)
        {
            process += 1;
            activity.locationBar.setProgress(process);
        }

        if (activityRef.resetPending)
        {
            activityRef.resetPending = true;
            new Handler().postDelayed(new ProgressUpdateRunnable(activityRef), 500L);
        }
    }
}
