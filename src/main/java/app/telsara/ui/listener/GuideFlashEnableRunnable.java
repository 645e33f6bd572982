/*
 * Calls setFlashEnabled(true) on the guide activity's openButton when run, unless the activity is
 * destroyed or finishing.
 */
package app.telsara.ui.listener;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaGuideActivity;

public class GuideFlashEnableRunnable implements Runnable {

    private final TelsaRaGuideActivity activity;

    public GuideFlashEnableRunnable(TelsaRaGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A run that arrives after the activity has closed leaves its views untouched.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        activity.openButton.setFlashEnabled(true);
    }
}
