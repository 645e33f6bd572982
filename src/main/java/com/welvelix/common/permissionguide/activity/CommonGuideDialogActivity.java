/*
 * Opens a "how to do" guide dialog in one of two modes. Index mode maps a numeric guide index to a
 * preset string, and message mode shows caller-supplied HTML. The two launch methods set different
 * extras, setupContent picks the mode (a negative or missing index means message mode), and
 * CommonGuideDialogFragment builds the dialog from its arguments. The fragment hides the tip
 * indicator while it is shown and, when hidden, can show the indicator again with its index.
 * Dismissing it finishes the host activity.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import app.permission.CommonUtils;
import app.permission.PermissionConfig;
import app.permission.PermissionManager;
import app.permission.PermissionStrings;
import app.ui.tab.BaseActivity;
import app.ui.dialog.AlertDialogFragment;
import app.util.PermissionGuide;

public class CommonGuideDialogActivity extends BaseActivity {

    /**
     * Only non-negative indices reach index mode, because setupContent treats any value below zero
     * as absent.
     */
    public static void launchWithSayWhat(Context context, int sayWhatIndex) {
        Intent intent = new Intent(context, CommonGuideDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SayWhat", sayWhatIndex);
        context.startActivity(intent);
    }

    /**
     * The flag decides whether the tip indicator is shown again when the dialog is hidden.
     */
    public static void launchWithMessage(Context context, String message, boolean shouldShowTipIndicatorWhenDismiss) {
        Intent intent = new Intent(context, CommonGuideDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Message", message);
        intent.putExtra("ShowTipIndicator", shouldShowTipIndicatorWhenDismiss);
        context.startActivity(intent);
    }

    /**
     * Adds no behaviour of its own and is passed as the dismiss listener in onDialogHidden.
     */
    public static class TipIndicatorListener implements CommonUtils.TipDismissListener {
    }

    @Override
    public void setupContent() {
        // -1 marks a missing extra, which selects message mode.
        int sayWhatIndex = getIntent().getIntExtra("SayWhat", -1);
        if (sayWhatIndex < 0) {
            String message = getIntent().getStringExtra("Message");
            // Defaults to true, so the indicator comes back unless the caller turned it off.
            boolean shouldShowTipIndicatorWhenDismiss = getIntent().getBooleanExtra("ShowTipIndicator", true);
            // An empty or null message closes the activity at once without showing a dialog.
            if (TextUtils.isEmpty(message)) {
                finish();
            } else {
                CommonGuideDialogFragment dialogFragment = new CommonGuideDialogFragment();
                Bundle args = new Bundle();
                args.putString("message", message);
                args.putBoolean("show_tip_indicator_when_dismiss", shouldShowTipIndicatorWhenDismiss);
                dialogFragment.setArguments(args);
                dialogFragment.showHost(this, "CommonGuideDialogFragment");
            }
        } else {
            // Index mode never puts the indicator flag, so the fragment reads its default of true
            // and always shows the indicator again on hide.
            CommonGuideDialogFragment dialogFragment = new CommonGuideDialogFragment();
            Bundle args = new Bundle();
            args.putInt("say_what_index", sayWhatIndex);
            dialogFragment.setArguments(args);
            dialogFragment.showHost(this, "CommonGuideDialogFragment");
        }
    }

    public static class CommonGuideDialogFragment extends AlertDialogFragment {

        /**
         * Remembers the index for onDialogHidden. It is set in onCreateDialog and is -1 in message
         * mode.
         */
        public int sayWhatIndex = 0;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String message = "";
            // A missing index reads as -1 and selects the free-message branch.
            int sayWhat = getArguments().getInt("say_what_index", -1);
            sayWhatIndex = sayWhat;

            if (sayWhat >= 0) {
                PermissionGuide.PermissionCard permissionCard = (PermissionGuide.PermissionCard) PermissionManager.getInstance().getConfig();
                // The app title fills the placeholder in most of the strings below. Some cases
                // pass another label instead, and some strings take no argument.
                String appName = permissionCard.getTitle();
                // Each guide index picks a message; unknown indices leave it empty
                switch (sayWhat) {
                    case 0:
                        message = getString(PermissionStrings.th_dialog_msg_bind_notification, appName);
                        break;
                    case 1:
                        message = getString(PermissionStrings.dialog_msg_find_and_enable, appName);
                        break;
                    case 2:
                        // Here the placeholder gets the localized "autostart" label instead of the
                        // app name.
                        message = getString(PermissionStrings.dialog_msg_how_to_enable_auto_start, getString(PermissionStrings.autostart));
                        break;
                    case 3:
                        message = getString(PermissionStrings.dialog_msg_find_and_enable, appName);
                        break;
                    case 4:
                        message = getString(PermissionStrings.dialog_msg_single_option_enable);
                        break;
                    // Indices come in blocks 16 apart whose string ids share a name, for example
                    // 48–50 use the oppo strings and 64–66 use the vivo strings.
                    case 16:
                        message = getString(PermissionStrings.dialog_msg_find_and_enable, appName);
                        break;
                    case 17:
                        message = getString(PermissionStrings.dialog_msg_find_and_disable, appName);
                        break;
                    case 18:
                        message = getString(PermissionStrings.dialog_msg_find_and_enable, appName);
                        break;
                    case 19:
                        message = getString(PermissionStrings.dialog_msg_huawei_how_to_enable_camera);
                        break;
                    case 20:
                        message = getString(PermissionStrings.dialog_msg_huawei_how_to_allow_background_running_and_auto_start, appName);
                        break;
                    case 21:
                        message = getString(PermissionStrings.dialog_msg_huawei_how_to_allow_background_running_and_auto_start, appName);
                        break;
                    // An index inside a block but without a case, such as 5 or 39, leaves the
                    // message empty, and the dialog then shows no body text.
                    case 32:
                        message = getString(PermissionStrings.dialog_msg_miui_how_to_allow_float_window);
                        break;
                    case 33:
                        message = getString(PermissionStrings.dialog_msg_miui_how_to_allow_float_window_on_lock_screen);
                        break;
                    case 34:
                        message = getString(PermissionStrings.dialog_msg_miui_how_to_allow_enable_permission, getString(PermissionStrings.permission_item_background_start));
                        break;
                    case 35:
                        message = getString(PermissionStrings.dialog_msg_miui_how_to_allow_enable_permission, getString(PermissionStrings.create_shortcut));
                        break;
                    case 36:
                        message = getString(PermissionStrings.dialog_msg_find_and_enable, getString(PermissionStrings.floating_notification));
                        break;
                    case 37:
                        // This string takes two placeholders, both filled with localized labels
                        // rather than the app name.
                        message = getString(PermissionStrings.dialog_msg_tap_and_tap, getString(PermissionStrings.power_strategy), getString(PermissionStrings.no_limit));
                        break;
                    case 38:
                        message = getString(PermissionStrings.dialog_msg_miui_how_to_allow_enable_permission, getString(PermissionStrings.permission_item_notification_in_lock));
                        break;
                    case 48:
                        message = getString(PermissionStrings.dialog_msg_oppo_how_to_allow_float_window, appName);
                        break;
                    case 49:
                        message = getString(PermissionStrings.dialog_msg_oppo_how_to_enable_auto_start, appName);
                        break;
                    case 50:
                        message = getString(PermissionStrings.dialog_msg_oppo_how_to_enable_call, appName);
                        break;
                    case 64:
                        message = getString(PermissionStrings.dialog_msg_vivo_how_to_allow_float_window, appName);
                        break;
                    case 65:
                        message = getString(PermissionStrings.dialog_msg_vivo_how_to_enable_auto_start, appName);
                        break;
                    case 66:
                        message = getString(PermissionStrings.dialog_msg_vivo_how_to_allow_float_window_on_lock_screen, appName);
                        break;
                    case 80:
                        message = getString(PermissionStrings.dialog_msg_samsung_s8_how_to_enable_background_running, appName);
                        break;
                    case 81:
                        message = getString(PermissionStrings.dialog_msg_samsung_other_how_to_enable_background_running, appName);
                        break;
                    case 96:
                        message = getString(PermissionStrings.dialog_msg_meizu_how_to_allow_float_window, appName);
                        break;
                    case 97:
                        message = getString(PermissionStrings.dialog_msg_meizu_how_to_enable_auto_start, appName);
                        break;
                    case 112:
                        message = getString(PermissionStrings.dialog_msg_smartisan_how_to_allow_float_window, appName);
                        break;
                    case 128:
                        message = getString(PermissionStrings.dialog_msg_oneplus_how_to_allow_background_running, appName);
                        break;
                    case 129:
                        message = getString(PermissionStrings.dialog_msg_find_and_enable, appName);
                        break;
                }
            } else {
                // In message mode the text is already known to be non-empty, because setupContent
                // finishes early otherwise.
                message = getArguments().getString("message");
            }

            PermissionConfig config = PermissionManager.getInstance().getConfig();
            Builder builder = new Builder(getActivity());
            // The config is cast to PermissionCard for its icon, so any other config type throws
            // ClassCastException.
            builder.icon = ((PermissionGuide.PermissionCard) config).getIcon();
            builder.setTitle(PermissionStrings.dialog_title_how_to_do);
            // Messages contain HTML markup, which is rendered instead of shown as raw tags.
            builder.message = Html.fromHtml(message);
            builder.setPositiveButton(PermissionStrings.got_it, null);
            return builder.create();
        }

        @Override
        public void onDialogShown() {
            super.onDialogShown();

            // The tip indicator is hidden while the dialog is on screen.
            CommonUtils.hideTipIndicator(getContext());
        }

        @Override
        public void onDialogHidden() {
            Context context = getContext();
            if (context != null) {
                // In index mode the key is absent and this yields true, so only message mode can
                // turn the indicator off.
                boolean shouldShowTipIndicatorWhenDismiss = getArguments().getBoolean("show_tip_indicator_when_dismiss", true);
                if (shouldShowTipIndicatorWhenDismiss) {
                    // The index stored at creation is passed on, which is -1 for a free-text
                    // message.
                    CommonUtils.showTipIndicator(context, new CommonUtils.TipIndicatorConfig(sayWhatIndex), new TipIndicatorListener());
                }
            }
            // The indicator is handled before the superclass runs its own hide handling.
            super.onDialogHidden();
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
