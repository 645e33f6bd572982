/*
 * Hosts an alert that explains how to enable the camera permission, and the activity exists only
 * to show it. Both the positive button and any dismissal call finishActivity, so the host closes
 * together with the dialog.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.StringResources;
import app.permission.PermissionStrings;
import shared.common.base.ui.activity.DialogHostActivity;
import app.ui.dialog.AlertDialogFragment;

public class EnableCameraPermissionTipDialogActivity extends DialogHostActivity {

    @Override
    public void showDialogFragment() {
        final CameraPermissionTipDialogFragment dialogFragment = new CameraPermissionTipDialogFragment();
        // The tag string identifies this fragment when it is shown.
        dialogFragment.showHost(this, "EnableCameraPermissionTipDialogFragment");
    }

    public static class CameraPermissionTipDialogFragment extends AlertDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.setTitle(StringResources.dialog_title_how_to_do);
            builder.messageResId = StringResources.dialog_message_enable_camera_permission;
            builder.setPositiveButton(PermissionStrings.got_it, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishActivity();
                }
            });
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Covers dismissals that skip the positive button, such as the back key, so the host
            // never stays open without its dialog.
            finishActivity();
        }
    }
}
