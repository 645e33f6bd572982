/*
 * Runnable that MiuiPermissionUtil posts 200 ms after starting the typeId 2 settings intent. When
 * it runs, it launches the animated enable guide over the stored activity. The message is
 * dialog_msg_find_and_enable filled with the app name, and the option name is also the app name.
 */
package app.permission.guide;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;

import app.permission.PermissionStrings;

public class MiuiAnimGuideRunnable implements Runnable {

    public final Activity activity;

    public MiuiAnimGuideRunnable(MiuiPermissionUtil miuiPermissionUtil, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonAnimGuideEnableDialogActivity.launch(activity, false,
                activity.getString(PermissionStrings.dialog_msg_find_and_enable, activity.getString(PermissionStrings.app_name)),
                activity.getString(PermissionStrings.app_name), null);
    }
}
