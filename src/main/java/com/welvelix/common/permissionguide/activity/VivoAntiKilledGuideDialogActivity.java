/*
 * Shows a how-to dialog for enabling anti-killed that back press and outside touch cannot dismiss,
 * on a host activity that finishes once the dialog is dismissed. showGuideDialog creates and shows
 * the fragment. onCreateDialog joins two fixed message steps as HTML and fills the custom header
 * with the config's background color, image and icon when the layout is inflated.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import app.permission.PermissionConfig;
import app.permission.PermissionManager;
import app.permission.ResourceIds;
import app.permission.StringIds;
import app.permission.ViewIds;
import app.ui.dialog.AlertDialogFragment;
import shared.common.base.ui.activity.DialogHostActivity;
import app.util.PermissionGuide;

/**
 * used to dialog to guide enable anti-killed
 */

public class VivoAntiKilledGuideDialogActivity extends DialogHostActivity {
    @Override
    public void showGuideDialog() {
        VivoAntiKilledGuideDialogFragment fragment = new VivoAntiKilledGuideDialogFragment();
        // setCancelable(false) keeps back presses and outside touches from dismissing the dialog.
        fragment.setCancelable(false);
        fragment.showHost(this, "HowToDoDialogFragment");
    }

    public static class VivoAntiKilledGuideDialogFragment extends AlertDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The config is held as a PermissionConfig and cast to PermissionGuide.PermissionCard
            // inside the callback for each of its three uses, so a config of another type fails at
            // inflation time rather than here.
            final PermissionConfig config = PermissionManager.getInstance().getConfig();

            String descriptionString;
            StringBuilder twoStepsString = new StringBuilder();
            // Neither step takes a format argument; the HTML break becomes a line break after
            // Html.fromHtml.
            twoStepsString.append(getString(StringIds.dialog_msg_vivo_how_to_anti_killed_1)).append("<br>");
            twoStepsString.append(getString(StringIds.dialog_msg_vivo_how_to_anti_killed_2));
            descriptionString = twoStepsString.toString();

            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.customLayoutId = ResourceIds.dialog_title_anti_killed_vivo;
            builder.contentCallback = new AlertDialogFragment.Builder.CustomViewCallback() {
                        @Override
                        public void onCustomViewInflated(View view) {
                            ((ImageView)view.findViewById(ViewIds.iv_background_panel)).setColorFilter(((PermissionGuide.PermissionCard) config).getBackgroundColor());
                            ((ImageView)view.findViewById(ViewIds.iv_app)).setImageDrawable(((PermissionGuide.PermissionCard) config).getImage());
                            ((ImageView)view.findViewById(ViewIds.iv_app_icon)).setImageDrawable(((PermissionGuide.PermissionCard) config).getIcon());

                        }
                    };
            builder.titleStyle = AlertDialogFragment.TitleStyle.BIG;
            builder.setTitle(StringIds.dialog_title_how_to_anti_killed);
            builder.message = Html.fromHtml(descriptionString);
            // No click handler is attached; any cleanup on close goes through onDismiss.
            builder.setPositiveButton(StringIds.got_it, null);
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            // getActivity() returns null once the fragment is detached, so the host is finished
            // only while the fragment is still attached.
            final Activity hostActivity = getActivity();
            if (hostActivity != null) {
                hostActivity.finish();
            }
        }
    }
}
