/*
 * When run, asks the main activity's presenter to show its loading state, unless the activity is
 * already finishing.
 */
package app.telsara.ui.listener;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaMainActivity;

public class MainRefreshRunnable implements Runnable {

    private final TelsaRaMainActivity activity;

    public MainRefreshRunnable(TelsaRaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }

        activity.getPresenter().showLoading();
    }
}
