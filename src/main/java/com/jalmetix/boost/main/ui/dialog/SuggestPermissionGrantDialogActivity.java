/*
 * Shows a permission-grant dialog from this activity and sends the user on when they grant. On
 * grant it first initializes the analytics tracker. It then opens the auto-authorize confirmation
 * screen for a result if auto-authorize is enabled, and the permission center if it is not.
 * Dismissing the dialog finishes the activity, so the activity stays open only as long as the
 * dialog does.
 */
package com.jalmetix.boost.main.ui.dialog;

import app.ui.privacy.PermissionGrantDialog;
import app.tracking.AnalyticsTracker;
import app.ui.tab.BaseActivity;

import com.jalmetix.boost.permissiongranter.ui.activity.AutoPermissionAuthorizeConfirmActivity;
import com.jalmetix.boost.permissiongranter.ui.activity.PermissionCenterActivity;

public class SuggestPermissionGrantDialogActivity extends BaseActivity {
    @Override
    public void showSuggestDialog() {
        PermissionGrantDialog.PermissionGrantListener listener = new PermissionGrantDialog.PermissionGrantListener() {
            @Override
            public void onGranted() {
                /**
                 * 创建分析跟踪
                 */
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                tracker.checkInitialized();

                /**
                 * 检查被自动授权
                 */
                if (AutoPermissionAuthorizeConfirmActivity.isAutoAuthorizeEnabled(SuggestPermissionGrantDialogActivity.this)) {
                    // Started for a result with request code 0. The two flags are passed as false
                    // and true, the same values the permission-center branch passes.
                    AutoPermissionAuthorizeConfirmActivity.launchForResult(SuggestPermissionGrantDialogActivity.this, false, true, 0);

                } else {
                    PermissionCenterActivity.start(SuggestPermissionGrantDialogActivity.this, false, true);
                }
            }

            @Override
            public void onDismiss() {
                // Finishing here ties the activity's lifetime to the dialog.
                SuggestPermissionGrantDialogActivity.this.finish();
            }
        };

        PermissionGrantDialog dialog = new PermissionGrantDialog(listener);
        // The dialog is attached to this activity under a fixed tag string.
        dialog.showHost(this, "SuggestPermissionGrantDialogFragment");
    }
}
