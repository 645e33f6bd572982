/*
 * Pairs a view shake with an Animator's lifetime. When the animator starts, the image view shakes.
 * When it ends, the shake is cleared, the status bar is recolored, the completion layout and the
 * inhale view become visible, and the inhale animation starts. Cancel and repeat events are
 * ignored.
 */
package app.browser.ui.activity;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;

import app.AppAnimations;
import app.ColorRes;
import app.oblebex.ui.animation.ExitInhaleStarter;

public class ShakeAnimationListener implements Animator.AnimatorListener
{
    public final WebBrowserActivity activity;
    public final ImageView imageView;

    public ShakeAnimationListener(WebBrowserActivity activity, ImageView imageView)
    {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animator animator)
    {
        // The shake is a view Animation loaded from resources and is separate from the Animator
        // calling this listener. It is cleared explicitly at the end because the Animator does not
        // stop it.
        Animation shake = AnimationUtils.loadAnimation(activity, AppAnimations.shake);
        imageView.startAnimation(shake);
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        imageView.clearAnimation();
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(ColorRes.bg_browser_clean_complete_regular));
        activity.exitCompleteLayout.setVisibility(View.VISIBLE);
        activity.exitInhaleAnimView.setVisibility(View.VISIBLE);
        // The start is posted to the inhale view, so it runs on a later UI-thread pass rather than
        // in the same call that makes the view visible.
        activity.exitInhaleAnimView.post(new ExitInhaleStarter(activity.exitInhaleAnimView));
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
