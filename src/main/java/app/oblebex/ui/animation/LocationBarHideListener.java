package app.oblebex.ui.animation;

import android.view.View;
import android.view.animation.Animation;

import com.jalmetix.boost.oblebex.ui.view.BrowserLocationBar;

/**
 * Animation listener that hides the location bar's progress bar once the animation ends; start and
 * repeat events are ignored.
 */
public class LocationBarHideListener implements Animation.AnimationListener {
    public final BrowserLocationBar bar;
    public LocationBarHideListener(BrowserLocationBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE also frees the space the bar took in the layout, unlike INVISIBLE.
        this.bar.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
