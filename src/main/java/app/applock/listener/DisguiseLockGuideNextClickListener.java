/*
 * Moves the disguise lock guide forward when its next view is clicked.
 */
package app.applock.listener;

import android.view.View;

import com.jalmetix.boost.applock.ui.activity.DisguiseLockGuideActivity;

public class DisguiseLockGuideNextClickListener implements View.OnClickListener
{
    public final DisguiseLockGuideActivity activity;

    public DisguiseLockGuideNextClickListener(DisguiseLockGuideActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        // While the highlight animation runs, the click only hides the highlight; a click when
        // nothing is animating finishes the guide.
        if(activity.translationView.animating)
        {
            activity.translationView.hideHighlight();
        }
        else
        {
            activity.finish();
        }
    }
}
