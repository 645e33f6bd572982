/*
 * Shows a how-to dialog for enabling anti-killed that back press and outside touch cannot dismiss,
 * on a host activity that finishes once the dialog is dismissed. onCreateDialog builds a two-step
 * HTML message whose second step depends on the Android version. It then fills the custom header
 * with the config's background color, image and icon when the layout is inflated.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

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

public class OppoAntiKilledGuideDialogActivity extends DialogHostActivity {
    @Override
    public void showGuideDialog() {
        OppoAntiKilledGuideDialogFragment fragment = new OppoAntiKilledGuideDialogFragment();
        // setCancelable(false) keeps back presses and outside touches from dismissing the dialog.
        fragment.setCancelable(false);
        fragment.showHost(this, "HowToDoDialogFragment");
    }

    public static class OppoAntiKilledGuideDialogFragment extends AlertDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The cast requires the manager's config to be a PermissionGuide.PermissionCard; any
            // other type throws ClassCastException before the dialog is built.
            final PermissionGuide.PermissionCard config = (PermissionGuide.PermissionCard) PermissionManager.getInstance().getConfig();
            String descriptionString;
            StringBuilder twoStepsString = new StringBuilder();
            twoStepsString.append(getString(StringIds.dialog_msg_oppo_how_to_anti_killed_1, config.getTitle())).append("<br>");
            // Build.VERSION_CODES.O is API 26. On API 25 the second step uses the _2_1 text, and
            // on API 26 or later the _2_2 text; both steps, like the first, are filled with the
            // card's title.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                twoStepsString.append(getString(StringIds.dialog_msg_oppo_how_to_anti_killed_2_1, config.getTitle()));
            } else {
                twoStepsString.append(getString(StringIds.dialog_msg_oppo_how_to_anti_killed_2_2, config.getTitle()));
            }
            descriptionString = twoStepsString.toString();

            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.customLayoutId = ResourceIds.dialog_title_anti_killed_oppo;
            builder.contentCallback = new AlertDialogFragment.Builder.CustomViewCallback() {
                        @Override
                        public void onCustomViewInflated(View view) {
                            ((ImageView)view.findViewById(ViewIds.iv_background_panel)).setColorFilter(config.getBackgroundColor());
                            ((ImageView)view.findViewById(ViewIds.iv_app)).setImageDrawable(config.getImage());
                            ((ImageView)view.findViewById(ViewIds.iv_app_icon)).setImageDrawable(config.getIcon());
                        }
                    };
            builder.titleStyle = AlertDialogFragment.TitleStyle.BIG;
            builder.setTitle(StringIds.dialog_title_how_to_anti_killed);
            // The break between the steps becomes a line break once the text is parsed as HTML.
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
