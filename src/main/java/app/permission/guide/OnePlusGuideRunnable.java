/*
 * Runnable that OnePlusPermissionUtil posts 500 ms after PermissionUtils.openOverlaySettings
 * returns true for typeId 1. It shows CommonGuideDialogActivity with sayWhat 4.
 */
package app.permission.guide;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

public class OnePlusGuideRunnable implements Runnable {

    public final Activity activity;

    public OnePlusGuideRunnable(OnePlusPermissionUtil onePlusPermissionUtil, Activity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        CommonGuideDialogActivity.launchWithSayWhat(activity, 4);
    }
}
