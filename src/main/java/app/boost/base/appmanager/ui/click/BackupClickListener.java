package app.boost.base.appmanager.ui.click;

import android.view.View;

import com.jalmetix.boost.appmanager.ui.activity.AppManagerActivity;

/**
 * The backup button: asks to confirm a backup of the selected apps.
 */
public class BackupClickListener implements View.OnClickListener {
    public final AppManagerActivity activity;

    public BackupClickListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppManagerActivity.showBackupConfirmDialog(activity);
    }
}
