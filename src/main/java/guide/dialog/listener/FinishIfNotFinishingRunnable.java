/*
 * Runnable that finishes the guide dialog activity unless it is already finishing, so a delayed
 * post does not finish it a second time after another path has closed it.
 */
package guide.dialog.listener;

import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;

public class FinishIfNotFinishingRunnable implements Runnable {

    public final CommonAnimGuideEnableDialogActivity activity;

    public FinishIfNotFinishingRunnable(CommonAnimGuideEnableDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }

        activity.finish();
    }
}
