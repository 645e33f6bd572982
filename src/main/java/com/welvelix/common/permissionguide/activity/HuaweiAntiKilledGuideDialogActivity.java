/*
 * Shows a non-cancelable dialog with a big title and two instruction lines, rendered as HTML,
 * under a custom header layout. The header's panel is tinted with the shared config's background
 * colour and shows the config's image. Dismissing the dialog finishes the host activity.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import app.common.core.permission.LayoutIds;
import app.permission.PermissionConfig;
import app.permission.PermissionManager;
import app.permission.PermissionStrings;
import app.common.core.permission.ViewIds;
import app.ui.tab.BaseActivity;
import app.ui.dialog.AlertDialogFragment;
import app.util.PermissionGuide;

public class HuaweiAntiKilledGuideDialogActivity extends BaseActivity {

    @Override
    public void setupContent() {
        HuaweiAntiKilledDialogFragment dialogFragment = new HuaweiAntiKilledDialogFragment();
        dialogFragment.setCancelable(false);
        // The same tag is used by the Meizu and Miui hosts.
        dialogFragment.showHost(this, "HowToDoDialogFragment");
    }

    public static class HuaweiAntiKilledDialogFragment extends AlertDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Declared final so the anonymous callback below can capture it.
            final PermissionConfig config = PermissionManager.getInstance().getConfig();

            String message = "";
            // "<br>" is used because the text goes through Html.fromHtml, which would collapse a
            // plain newline.
            message += getString(PermissionStrings.dialog_msg_huawei_how_to_anti_killed_1) + "<br>";
            message += getString(PermissionStrings.dialog_msg_huawei_how_to_anti_killed_2);

            Builder builder = new Builder(getContext());
            builder.customLayoutId = LayoutIds.dialog_title_anti_killed_huawei;
            // The callback runs on the inflated custom header, and both casts throw
            // ClassCastException if the config is not a PermissionCard.
            builder.contentCallback = new Builder.CustomViewCallback() {
                @Override
                public void onCustomViewInflated(View view) {
                    ((ImageView) view.findViewById(ViewIds.iv_background_panel)).setColorFilter(((PermissionGuide.PermissionCard) config).getBackgroundColor());
                    ((ImageView) view.findViewById(ViewIds.iv_app)).setImageDrawable(((PermissionGuide.PermissionCard) config).getImage());
                }
            };
            builder.titleStyle = TitleStyle.BIG;
            builder.setTitle(PermissionStrings.dialog_title_how_to_anti_killed);
            builder.message = Html.fromHtml(message);
            builder.setPositiveButton(PermissionStrings.got_it, null);

            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            // getActivity() is null once the fragment is detached, and in that case there is
            // nothing to finish.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
