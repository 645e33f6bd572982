/*
 * When run, replays the view's dot animation for one dot, passing the view's stored start, end,
 * duration and interpolator and null as the last argument.
 */
package app.applock.ui.listener;

import com.jalmetix.boost.applock.ui.view.PatternLockViewFixed;

public class PatternRefreshRunnable implements Runnable {
    public final PatternLockViewFixed view;
    public final PatternLockViewFixed.DotState dot;

    public PatternRefreshRunnable(PatternLockViewFixed view, PatternLockViewFixed.DotState dot) {
        this.view = view;
        this.dot = dot;
    }

    @Override
    public void run() {
        view.animateDot(view.dotAnimationStart, view.dotAnimationEnd, view.dotAnimationDuration, view.dotAnimationInterpolator, dot, null);
    }
}
