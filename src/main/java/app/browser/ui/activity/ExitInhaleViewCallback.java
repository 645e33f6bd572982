/*
 * Holds the activity and the views used by the inhale exit animation: a Lottie animation view plus
 * title and subtitle text views. It implements ExitInhaleAnimView.ExitAnimListener without adding
 * methods of its own. DelayedVisibilityRunnable reads its two text views to make them visible.
 */
package app.browser.ui.activity;

import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalmetix.boost.oblebex.ui.activity.WebBrowserActivity;
import com.jalmetix.boost.oblebex.ui.view.ExitInhaleAnimView;

public class ExitInhaleViewCallback implements ExitInhaleAnimView.ExitAnimListener
{
    public ExitInhaleViewCallback(WebBrowserActivity activity, LottieAnimationView lottieView, TextView titleView, TextView subtitleView)
    {
        this.activity = activity;
        this.lottieView = lottieView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public final WebBrowserActivity activity;
    public final LottieAnimationView lottieView;
    public final TextView titleView;
    public final TextView subtitleView;
}
