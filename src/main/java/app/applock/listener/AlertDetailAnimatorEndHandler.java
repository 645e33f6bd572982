/*
 * Resets the alert detail screen's display flags when an animation ends, marking the title bar
 * hidden and the photo no longer fullscreen; only the end callback is overridden.
 */
package app.applock.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.jalmetix.boost.applock.ui.activity.BreakInAlertDetailActivity;

public class AlertDetailAnimatorEndHandler extends AnimatorListenerAdapter
{
    public final BreakInAlertDetailActivity activity;

    public AlertDetailAnimatorEndHandler(BreakInAlertDetailActivity a)
    {
        super();
        activity = a;
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        activity.showTitleBar = false;
        activity.showPhotoFullscreen = false;
    }
}
