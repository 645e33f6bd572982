/*
 * When run, shows the title and subtitle views held by an ExitInhaleViewCallback. Posting it
 * therefore delays the moment they appear.
 */
package app.browser.ui.activity;

import android.view.View;

public class DelayedVisibilityRunnable implements Runnable
{
    public final ExitInhaleViewCallback animationViews;

    public DelayedVisibilityRunnable(ExitInhaleViewCallback animationViews)
    {
        this.animationViews = animationViews;
    }

    @Override
    public void run()
    {
        animationViews.titleView.setVisibility(View.VISIBLE);
        animationViews.subtitleView.setVisibility(View.VISIBLE);
    }
}
