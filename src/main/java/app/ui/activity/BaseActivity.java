/*
 * Lets an activity finish itself as soon as it stops, when its subclass sets a flag.
 */
package app.ui.activity;

import app.core.Logger;
import app.ui.tab.ThemedActivity;
import app.ui.mvp.base.MvpView;

/**
 * File: BaseActivity.java
 */
public abstract class BaseActivity<P extends MvpView> extends ThemedActivity<P> {
    // LOG
    public static final Logger LOG =
            Logger.forTag("FCBaseActivity");

    /**
     * When true, each onStop ends the activity, so it is not kept in the back stack once hidden.
     */
    public boolean shouldFinishOnStop = false;

    @Override
    public void onStop() {
        super.onStop();

        if (shouldFinishOnStop) {
            LOG.debug("mShouldFinishOnStop: true");
            finish();
        }
    }
}
