/*
 * Starts or stops the disguise guide's highlight animation when the play view is clicked.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.DisguiseLockGuideActivity;

public class DisguiseLockGuidePlayClickListener implements View.OnClickListener
{
    public final DisguiseLockGuideActivity activity;

    public DisguiseLockGuidePlayClickListener(DisguiseLockGuideActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        // At index -1, the view is marked animating, set to index 0, and the first in-animator is
        // started, so the list needs at least one animator. Any other index hides the highlight
        // instead.
        if(activity.translationView.highlightedIndex == -1)
        {
            activity.translationView.animating = true;
            activity.translationView.highlightedIndex = 0;
            activity.translationView.inAnimators.get(0).start();
        }
        else
        {
            activity.translationView.hideHighlight();
        }
    }
}
