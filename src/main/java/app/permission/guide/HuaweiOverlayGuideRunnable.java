/*
 * Delayed task that opens the animated enable-guide dialog over the given activity. It passes
 * false, the single-option enable message and the show-on-top-of-other-apps label, with null as
 * the last argument. HuaweiPermissionUtil posts it 500 ms after opening the overlay permission
 * screen.
 */
package app.permission.guide;

import android.app.Activity;

import app.permission.PermissionStrings;

import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;

public class HuaweiOverlayGuideRunnable implements Runnable {

    public final Activity activity;

    public HuaweiOverlayGuideRunnable(HuaweiPermissionUtil permissionUtil, final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonAnimGuideEnableDialogActivity.launch(activity, false,
                activity.getString(PermissionStrings.dialog_msg_single_option_enable),
                activity.getString(PermissionStrings.text_show_top_of_other_apps),
                null);
    }
}
