package app.boost.base.appmanager.ui.click;

import android.os.Bundle;
import android.view.View;

import com.jalmetix.boost.appmanager.ui.activity.AppManagerActivity;

import app.appmanager.model.AppSizeInfo;
import lib.boost.app.appmanager.business.AppStorageSizeState;

import java.util.Set;

/**
 * The uninstall button: asks to confirm, with the number of selected apps and the space their
 * known sizes would free.
 */
public class UninstallClickListener implements View.OnClickListener {
    public final AppManagerActivity activity;

    public UninstallClickListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Set<String> selectedPackages = activity.selectedPackages;
        if (selectedPackages == null || selectedPackages.isEmpty()) {
            return;
        }
        long freeUpSpaceSize = 0;
        for (String packageName : selectedPackages) {
            AppSizeInfo sizeInfo = AppStorageSizeState.getInstance().sizeMap.get(packageName);
            if (sizeInfo != null) {
                freeUpSpaceSize += sizeInfo.size;
            }
        }
        AppManagerActivity.UninstallConfirmDialogFragment fragment = new AppManagerActivity.UninstallConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putInt("UNINSTALL_APPS_COUNT", selectedPackages.size());
        args.putLong("FREE_UP_SPACE_SIZE", freeUpSpaceSize);
        fragment.setArguments(args);
        fragment.showHost(activity, "uninstall_confirm_dialog");
    }
}
