/*
 * Delayed task that shows common guide dialog 97 over the given activity. MeizuPermissionUtil
 * posts it 500 ms after opening the permission center for type 3.
 */
package app.permission.guide;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

public class MeizuSafeGuide97Runnable implements Runnable {

    public final Activity activity;

    public MeizuSafeGuide97Runnable(MeizuPermissionUtil permissionUtil, final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonGuideDialogActivity.launchWithSayWhat(activity, 97);
    }
}
