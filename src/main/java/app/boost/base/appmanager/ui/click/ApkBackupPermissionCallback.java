package app.boost.base.appmanager.ui.click;

import com.jalmetix.boost.appmanager.ui.activity.AppManagerActivity;

import app.runtimepermission.RuntimePermissionManager;

import java.util.List;

/**
 * Backs up one app's APK once the storage permissions asked for it are granted.
 */
public class ApkBackupPermissionCallback implements RuntimePermissionManager.PermissionResultCallback {
    public final AppManagerActivity activity;
    public final String packageName;

    public ApkBackupPermissionCallback(AppManagerActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onResult(List<String> grantedPermissions, List<String> deniedPermissions, boolean allGranted) {
        if (allGranted) {
            activity.getPresenter().showPackageError(packageName);
        }
    }
}
