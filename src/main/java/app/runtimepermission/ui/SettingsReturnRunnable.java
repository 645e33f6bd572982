package app.runtimepermission.ui;

import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionGuideActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import app.runtimepermission.model.PermissionGroup;

import java.util.List;

/**
 * Runs shortly after the app details settings page was opened for permissions the user chose to
 * always deny, and shows the guide that tells how to turn them on there.
 */
public class SettingsReturnRunnable implements Runnable {

    public final RuntimePermissionRequestActivity activity;
    public final List<PermissionGroup> permissionGroups;

    public SettingsReturnRunnable(RuntimePermissionRequestActivity activity, List<PermissionGroup> permissionGroups) {
        this.activity = activity;
        this.permissionGroups = permissionGroups;
    }

    @Override
    public void run() {
        RuntimePermissionGuideActivity.launch(activity, permissionGroups);
    }
}
