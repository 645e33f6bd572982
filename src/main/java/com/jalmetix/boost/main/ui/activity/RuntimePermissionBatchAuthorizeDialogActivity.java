/*
 * Runs a permission prompt that the back button cannot dismiss. It asks for storage and
 * phone-state permissions once the user has ticked the privacy policy checkbox. Both the authorize
 * button and onCreate go through onAuthorizeClicked to ensurePermissions, which either reports
 * success at once or asks RuntimePermissionManager, whose callback feeds handleAuthorizeResult.
 * That method records that the dialog was shown and then either closes the activity and posts
 * AuthorizeFinishedEvent or, while write-storage is still missing, shows a dialog whose confirm
 * button repeats the request for that one permission. The manager's receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.jalmetix.boost.main.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jalmetix.boost.permissiongranter.ui.activity.AutoPermissionAuthorizeConfirmActivity;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.AppPrefs;
import app.ui.activity.BaseActivity;
import app.boost.core.main.event.AuthorizeFinishedEvent;
import app.runtimepermission.RuntimePermissionManager;
import app.remoteconfig.ConfigManager;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;

import java.util.Objects;

public class RuntimePermissionBatchAuthorizeDialogActivity extends BaseActivity {

    public RuntimePermissionManager permissionHelper;

    /**
     * Only the overall succeed flag is passed on; the granted and denied lists are ignored.
     */
    public final RuntimePermissionManager.PermissionResultCallback permissionResultListener = (grantedPermissions, deniedPermissions, succeed) -> handleAuthorizeResult(succeed);

    /**
     * Back does nothing here, so the screen closes only through handleAuthorizeResult or by
     * cancelling the storage dialog.
     */
    @Override
    public void onBackPressed() {
        // disable back press
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_runtime_authorize_dialog);

        findViewById(IdRes.btn_authorize).setOnClickListener(v -> onAuthorizeClicked());

        TextView textView = findViewById(IdRes.tv_comment);
        textView.setText(Html.fromHtml(getString(StringResources.runtime_permission_guide)));

        // init permissions helper
        permissionHelper = new RuntimePermissionManager(this, StringResources.app_name);
        // Registered before the first request below, and paired with unregisterReceiver in
        // onDestroy.
        permissionHelper.registerReceiver();

        // Starts the flow right away; if the checkbox is not yet ticked, this only shows the tip
        // toast.
        onAuthorizeClicked();
        AnalyticsTracker.getInstance().checkInitialized();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        boolean isWriteStorageAllowed = false;
        boolean isReadPhoneStateAllowed = false;

        if (permissionHelper.hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            isWriteStorageAllowed = true;
            AnalyticsTracker.getInstance().checkInitialized();
        }

        if (permissionHelper.hasPermissions(new String[]{Manifest.permission.READ_PHONE_STATE})) {
            isReadPhoneStateAllowed = true;
            AnalyticsTracker.getInstance().checkInitialized();
        }

        if (!isWriteStorageAllowed && !isReadPhoneStateAllowed) {
            AnalyticsTracker.getInstance().checkInitialized();
        }

        if (isWriteStorageAllowed && isReadPhoneStateAllowed) {
            AnalyticsTracker.getInstance().checkInitialized();
        }

        permissionHelper.unregisterReceiver();
    }

    public final void onAuthorizeClicked() {
        CheckBox checkBox = findViewById(IdRes.cb_privacy_policy);
        // Nothing is requested until the privacy policy checkbox is ticked.
        if (!checkBox.isChecked()) {
            // show tip
            Toast.makeText(this, getString(StringResources.check_privacy_policy_user_terms_tip), Toast.LENGTH_LONG).show();
            return;
        }

        // ensure necessary permissions
        ensurePermissions(new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
        });
    }

    public void ensurePermissions(String[] permissions) {
        if (permissionHelper.hasPermissions(permissions)) {
            // already got all : succeed
            handleAuthorizeResult(true);
        }
        else {
            // lack permissions: request
            permissionHelper.startRequest(permissions, permissionResultListener, false, true);
        }
    }

    public void handleAuthorizeResult(boolean succeed) {
        // Written before any branch, so the flag is set whatever the outcome, including when the
        // storage dialog is shown.
        AppPrefs.prefs.setBoolean(this, "has_shown_runtime_authorize_dialog", true);

        // Worked cases: success with auto-authorize enabled takes the first branch, and a failed
        // request without write-storage takes the second. Success with auto-authorize off, or
        // failure with write-storage granted but phone state denied, takes the third. The first
        // branch posts the event after finish, the third before it.
        if (succeed && AutoPermissionAuthorizeConfirmActivity.isAutoAuthorizeEnabled(this)) {
            if (ConfigManager.getInstance().getBoolean("app", "ShouldShowAutoPermissionAfterAgreement", false)) {
                AutoPermissionAuthorizeConfirmActivity.launchForResult(this, false, false, 0);
            }
            finish();
            // Passing 0 and 0 closes the activity without a transition animation.
            overridePendingTransition(0, 0);
            org.greenrobot.eventbus.EventBus.getDefault().post(new AuthorizeFinishedEvent());
        }
        else if (!permissionHelper.hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            RequestStoragePermissionDialogFragment fragment = new RequestStoragePermissionDialogFragment();
            fragment.showHost(this, "RequestStoragePermissionDialog");
        }
        else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new AuthorizeFinishedEvent());
            if (ConfigManager.getInstance().getBoolean("app", "ShouldShowAutoPermissionAfterAgreement", false)) {
                AutoPermissionAuthorizeConfirmActivity.launchForResult(this, false, false, 0);
            }
            finish();
            overridePendingTransition(0, 0);
        }
    }

    public static class RequestStoragePermissionDialogFragment extends AlertDialogFragment<RuntimePermissionBatchAuthorizeDialogActivity> {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Builder builder = new Builder(getActivity());
            builder.setTitle(StringResources.dialog_title_request_storage);
            builder.messageResId = StringResources.dialog_message_request_storage;
            builder.setPositiveButton(StringResources.ok, this::onConfirmClicked);
            return builder.create();
        }

        /**
         * Asks again for write-storage only; the result returns through handleAuthorizeResult,
         * which shows this dialog again while that permission is still missing.
         */
        public void onConfirmClicked(DialogInterface dialog, int which) {
            ((RuntimePermissionBatchAuthorizeDialogActivity) getActivity()).ensurePermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            });
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the dialog closes the host activity, so it ends without
            // AuthorizeFinishedEvent being posted.
            Objects.requireNonNull(getActivity()).finish();
        }

    }

}
