/*
 * Shows a single non-cancelable dialog that illustrates how to grant write access to the SD card,
 * with a guide image picked by ROM family and Android level. The activity only hosts the dialog:
 * onCreate shows it once, the dialog's one button has no listener of its own, and dismissing it
 * calls finishActivity() from the base fragment. RequireDocumentApiPermissionActivity starts this
 * screen for result and, whatever result comes back, opens the system folder picker next.
 */
package com.jalmetix.boost.emptyfolder.ui.activity.sd;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.dialog.AlertDialogFragment;
import app.util4.DensityUtils;
import device.rom.EmuiRom;
import device.rom.OppoRom;
import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.emptyfolder.ui.base.ProfileBaseActivity;

public class HowToEnableDocumentApiPermissionActivity extends ProfileBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored state means the fragment manager has already recreated the dialog, so showing
        // it again here would stack a second copy.
        if (savedInstanceState == null) {
            GrantSdcardPermissionDialogFragment fragment = new GrantSdcardPermissionDialogFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            // Both the fragment and the dialog built below are non-cancelable, so back presses and
            // outside taps do not dismiss it.
            fragment.setCancelable(false);
            fragment.show(getSupportFragmentManager(), "RequestSdcardPermissionDialogFragment");
        }
    }

    public static class GrantSdcardPermissionDialogFragment extends AlertDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Builder builder = new Builder(getActivity());
            builder.setTitle(StringResources.dialog_title_make_sdcard_writable);
            builder.positiveText = getString(StringResources.got_it);
            // The button gets no listener of its own; the follow-up work sits in onDismiss.
            builder.positiveListener = null;

            View contentView = View.inflate(getActivity(), LayoutRes.dialog_grant_sdcard_write_permission, null);
            ImageView ivImage = contentView.findViewById(IdRes.iv_image);
            // The image is chosen by ROM first, then by SDK level, and each check tests the newest
            // bracket first. For example, an EMUI device on API 23 fails the N test, passes M and
            // gets the v4 image. A device that is neither EMUI, Oppo nor Samsung gets one of two
            // generic images, split at Android N.
            int imageResourceId;
            if (EmuiRom.isEmui()) {
                int sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion >= Build.VERSION_CODES.N) {
                    imageResourceId = DrawableRes.img_sdcard_grant_permission_emui_v5_en;
                } else if (sdkVersion >= Build.VERSION_CODES.M) {
                    imageResourceId = DrawableRes.img_sdcard_grant_permission_emui_v4_en;
                } else {
                    imageResourceId = DrawableRes.img_sdcard_grant_permission_emui_v3_en;
                }
            } else if (OppoRom.isOppo()) {
                int sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion >= Build.VERSION_CODES.N) {
                    imageResourceId = DrawableRes.img_sdcard_grant_permission_oppo_v3_1_en;
                } else {
                    imageResourceId = DrawableRes.img_sdcard_grant_permission_oppo_v3_0_en;
                }
            } else {
                if (DensityUtils.isSamsung()) {
                    int sdkVersion = Build.VERSION.SDK_INT;
                    if (sdkVersion >= Build.VERSION_CODES.N) {
                        imageResourceId = DrawableRes.img_sdcard_grant_permission_samsung_v7_0_en;
                    } else if (sdkVersion >= Build.VERSION_CODES.M) {
                        imageResourceId = DrawableRes.img_sdcard_grant_permission_samsung_v6_0_en;
                    } else {
                        imageResourceId = DrawableRes.img_sdcard_grant_permission_samsung_en;
                    }
                } else {
                    int sdkVersion = Build.VERSION.SDK_INT;
                    if (sdkVersion >= Build.VERSION_CODES.N) {
                        imageResourceId = DrawableRes.img_sdcard_grant_permission_v7_0_en;
                    } else {
                        imageResourceId = DrawableRes.img_sdcard_grant_permission_en;
                    }
                }
            }
            ivImage.setImageResource(imageResourceId);

            TextView tvMessage = contentView.findViewById(IdRes.tv_message);
            // The message is a format string filled with the app's display name.
            tvMessage.setText(getString(StringResources.msg_request_sdcard_permission, getString(StringResources.app_name)));

            builder.customView = contentView;
            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            return dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            // Runs after the base dismiss handling, so every way of closing the dialog reaches
            // finishActivity().
            finishActivity();
        }
    }
}
