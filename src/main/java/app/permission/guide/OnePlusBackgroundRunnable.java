/*
 * Runnable that OnePlusPermissionUtil posts 500 ms after trying to open the background
 * optimization list for typeId 3. It shows CommonGuideDialogActivity with sayWhat 128.
 */
package app.permission.guide;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

public class OnePlusBackgroundRunnable implements Runnable {

    public final Activity activity;

    public OnePlusBackgroundRunnable(OnePlusPermissionUtil onePlusPermissionUtil, Activity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        CommonGuideDialogActivity.launchWithSayWhat(activity, 128);
    }
}
