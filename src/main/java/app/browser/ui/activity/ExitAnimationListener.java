/*
 * Ends the exit sequence. When the exit animation finishes, it waits 500 ms on the activity's
 * handler and then either shows an ad that has already loaded or closes the activity. Only the end
 * event does anything.
 */
package app.browser.ui.activity;

import android.animation.Animator;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;

public class ExitAnimationListener implements Animator.AnimatorListener
{
    public final WebBrowserActivity activity;

    public ExitAnimationListener(WebBrowserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator)
    {
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        activity.handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // When showIfLoaded reports that an ad was shown, finish is not called here and
                // the activity stays open at this point.
                if (activity.adLoader.showIfLoaded())
                {
                    return;
                }

                activity.finish();
            }
        }, 500L);
    }

    @Override
    public void onAnimationCancel(Animator animator)
    {
    }

    @Override
    public void onAnimationRepeat(Animator animator)
    {
    }
}
