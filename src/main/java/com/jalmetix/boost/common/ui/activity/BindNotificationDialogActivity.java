/*
 * Shows a non-cancelable dialog that asks the user to grant notification access. The dialog's
 * fragment calls finishActivity whenever the dialog is dismissed or access is confirmed. Tapping
 * grant opens the notification guide through PermissionGuide and sets the fragment's granted flag.
 * On the fragment's next onResume the flag is cleared, the permission is checked, an event is
 * tracked and a success or failure toast appears. The activity and the fragment each call
 * CommonUtils.refresh on resume, and the activity also calls it before its own destruction.
 */
package com.jalmetix.boost.common.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.ColorRes;
import app.StringResources;
import app.util.PermissionGuide;
import app.tracking.AnalyticsTracker;
import app.ui.tab.BaseActivity;
import app.ui.dialog.AlertDialogFragment;
import app.permission.CommonUtils;
import common.text.StringUtils;

import java.util.HashMap;

public class BindNotificationDialogActivity extends BaseActivity {

    public static void start(Activity activity) {
        StringUtils.startActivity(activity, BindNotificationDialogActivity.class);
    }

    @Override
    public void showGrantDialog() {
        GrantPermissionDialogFragment fragment = new GrantPermissionDialogFragment();
        // With cancel disabled, back presses and outside touches cannot close the dialog, so only
        // its buttons end it.
        fragment.setCancelable(false);
        fragment.showHost(this, "BindNotificationDialogFragment");
    }

    @Override
    public void onDestroy() {
        CommonUtils.refresh(this);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        CommonUtils.refresh(this);
    }

    public static class GrantPermissionDialogFragment extends AlertDialogFragment<BindNotificationDialogActivity> {
        /**
         * Set when the user leaves for the notification guide and consumed on the next onResume,
         * so the permission check and toast run once per trip to the guide.
         */
        public boolean granted = false;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.setTitle(StringResources.dialog_title_bind_notification);
            builder.messageResId = StringResources.dialog_msg_bind_notification;
            // No listener is passed here; the real one is attached in onShow, which replaces
            // AlertDialog's auto-dismissing handler so the dialog stays open while the user visits
            // the guide.
            builder.setPositiveButton(StringResources.grant, null);
            // Declining only tracks an event; when the dialog then closes, onDismiss below calls
            // finishActivity.
            builder.setNegativeButton(StringResources.not_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticsTracker.getInstance().trackEvent();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    // getButton returns null when the dialog has no such button, so the listener
                    // is attached only if it exists.
                    if (positiveButton != null) {
                        positiveButton.setOnClickListener(grantClickListener);
                    }
                }
            });

            return dialog;
        }

        @Override
        public void onResume() {
            super.onResume();
            CommonUtils.refresh(getActivity());

            // A null activity means the fragment is detached, so it dismisses itself instead of
            // running the check.
            BindNotificationDialogActivity activity = (BindNotificationDialogActivity) getActivity();
            if (activity == null) {
                dismiss();
                return;
            }

            // True only when returning from the guide opened by the grant button; it is reset
            // first so a later resume does not repeat the check.
            if (granted) {
                granted = false;

                boolean grantSuccess = PermissionGuide.isNotificationGranted(activity);
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                new HashMap<>().put("result", grantSuccess ? "successful" : "failed");
                tracker.trackEvent();

                // On success the dialog's host is ended through finishActivity; on failure the
                // dialog stays up so the user can try grant again.
                if (grantSuccess) {
                    Toast.makeText(getContext(), StringResources.toast_grant_permission_succeed, Toast.LENGTH_LONG).show();
                    this.finishActivity();

                } else {
                    Toast.makeText(getContext(), StringResources.toast_grant_permission_failed, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            Context context = getContext();
            // super.onStart has shown the dialog, so its buttons exist here and the negative one
            // can be recolored gray.
            if (context != null) {
                ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                        ContextCompat.getColor(context, ColorRes.th_text_gray));
            }
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);

            // Every way the dialog closes passes through here, so closing the dialog always calls
            // finishActivity.
            finishActivity();
        }

        /**
         * Opens the notification guide and flags that the outcome must be checked in onResume.
         */
        public View.OnClickListener grantClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                AnalyticsTracker.getInstance().trackEvent();
                PermissionGuide.openNotificationGuide(activity);
                // Set after the guide is launched so that the onResume that follows the user's
                // return performs the permission check.
                granted = true;
            }
        };
    }
}
