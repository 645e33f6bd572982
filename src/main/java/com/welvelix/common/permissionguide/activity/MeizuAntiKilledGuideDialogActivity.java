/*
 * Shows a non-cancelable dialog with a big title and two instruction lines, each filled with the
 * app's title and joined as HTML. The custom header's panel is tinted with the config's background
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

public class MeizuAntiKilledGuideDialogActivity extends BaseActivity {

    @Override
    public void setupContent() {
        MeizuAntiKilledDialogFragment dialogFragment = new MeizuAntiKilledDialogFragment();
        dialogFragment.setCancelable(false);
        // Uses the same tag as the Huawei and Miui hosts.
        dialogFragment.showHost(this, "HowToDoDialogFragment");
    }

    public static class MeizuAntiKilledDialogFragment extends AlertDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Declared final so the anonymous callback can capture it. The cast on the next line
            // needs a PermissionCard config.
            final PermissionConfig config = PermissionManager.getInstance().getConfig();
            String appName = ((PermissionGuide.PermissionCard) config).getTitle();

            String message = "";
            // Both strings take the app title, and "<br>" separates them because a plain newline
            // would collapse in Html.fromHtml.
            message += getString(PermissionStrings.dialog_msg_meizu_how_to_anti_killed_1, appName) + "<br>";
            message += getString(PermissionStrings.dialog_msg_meizu_how_to_anti_killed_2, appName);

            Builder builder = new Builder(getContext());
            builder.customLayoutId = LayoutIds.dialog_title_anti_killed_meizu;
            // The callback runs on the inflated header and fills its panel tint and app image from
            // the same config.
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
