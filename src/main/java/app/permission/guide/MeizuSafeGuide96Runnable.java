/*
 * Delayed task that shows common guide dialog 96 over the given activity. MeizuPermissionUtil
 * posts it 500 ms after opening the permission center for type 1.
 */
package app.permission.guide;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

public class MeizuSafeGuide96Runnable implements Runnable {

    public final Activity activity;

    public MeizuSafeGuide96Runnable(MeizuPermissionUtil permissionUtil, final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonGuideDialogActivity.launchWithSayWhat(activity, 96);
    }
}
