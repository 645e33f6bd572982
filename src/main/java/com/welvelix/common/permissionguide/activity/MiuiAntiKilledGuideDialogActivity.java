/*
 * Shows a non-cancelable dialog with a big title, a fixed title image and one HTML instruction
 * filled with the app's title. Dismissing the dialog finishes the host activity.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.content.res.AppCompatResources;

import app.common.core.permission.DrawableIds;
import app.permission.PermissionManager;
import app.permission.PermissionStrings;
import app.ui.tab.BaseActivity;
import app.ui.dialog.AlertDialogFragment;
import app.util.PermissionGuide;

public class MiuiAntiKilledGuideDialogActivity extends BaseActivity {

    @Override
    public void setupContent() {
        MiuiAntiKilledDialogFragment dialogFragment = new MiuiAntiKilledDialogFragment();
        dialogFragment.setCancelable(false);
        dialogFragment.showHost(this, "HowToDoDialogFragment");
    }

    public static class MiuiAntiKilledDialogFragment extends AlertDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The shared config must be a PermissionCard, otherwise the cast throws
            // ClassCastException.
            String appName = ((PermissionGuide.PermissionCard) PermissionManager.getInstance().getConfig()).getTitle();
            String message = getString(PermissionStrings.dialog_msg_miui_how_to_anti_killed_new, appName);

            Builder builder = new Builder(getContext());
            // AppCompatResources loads the drawable so vector resources also work on older
            // platform versions.
            builder.titleImage = AppCompatResources.getDrawable(builder.context, DrawableIds.img_miui_anti_kill);
            builder.titleStyle = TitleStyle.BIG;
            builder.setTitle(PermissionStrings.dialog_title_how_to_anti_killed);
            // The instruction may contain markup, which is rendered here.
            builder.message = Html.fromHtml(message);
            builder.setPositiveButton(PermissionStrings.got_it, null);

            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            Activity activity = getActivity();
            // getActivity() is null once the fragment is detached, and in that case there is
            // nothing to finish.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
