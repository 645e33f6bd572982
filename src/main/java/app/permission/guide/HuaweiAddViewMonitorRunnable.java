/*
 * Delayed task that shows the common guide dialog with code 18 over the given activity.
 * HuaweiPermissionUtil posts it 500 ms after the system add-view monitor page has started.
 */
package app.permission.guide;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

public class HuaweiAddViewMonitorRunnable implements Runnable {

    public final Activity activity;

    public HuaweiAddViewMonitorRunnable(HuaweiPermissionUtil permissionUtil, final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonGuideDialogActivity.launchWithSayWhat(activity, 18);
    }

}
