/*
 * Hosts a one-off reminder dialog that prompts for junk clean, memory boost, antivirus scan or a
 * permission fix, chosen by the launching intent's "type" int extra. showReminderDialog hands the
 * type to OptimizeReminderDialogFragment. The fragment builds an icon, message, button and an
 * optional reward-coin label from it, and its action button starts the matching screen. Any
 * dismissal of the fragment finishes the host, and finish sets RESULT_OK.
 */
package com.jalmetix.boost.main.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import lib.boost.app.DrawableResources;
import lib.boost.app.IdResources;
import lib.boost.app.LayoutResources;
import app.StringResources;
import app.ui.activity.BaseActivity;
import model.TaskItem;
import app.welrivik.service.AdSdk;
import app.tracking.AnalyticsTracker;
import shared.common.base.ui.activity.DialogHostActivity;
import app.ui.dialog.AlertDialogFragment;
import app.util4.DensityUtils;

import com.jalmetix.boost.antivirus.ui.activity.AntivirusMainActivity;
import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;
import com.jalmetix.boost.permissiongranter.ui.activity.AutoPermissionAuthorizeConfirmActivity;
import com.jalmetix.boost.permissiongranter.ui.activity.PermissionCenterActivity;
import com.jalmetix.boost.braviro.ui.activity.CleanMemoryActivity;
import com.welvelix.common.ui.view.FlashButton;

import java.util.Locale;

public class OptimizeReminderActivity extends DialogHostActivity {
    /**
     * Static, so it is shared across instances; the close icon and cancel set it to true, and
     * nothing in this class resets it.
     */
    public static boolean dismissedByUser;
    @Override
    public void showReminderDialog() {
        Intent intent = getIntent();
        int intExtra = intent.getIntExtra("type", 0);
        // A missing extra reads as 0, so it and any negative type finish the activity without
        // showing a dialog.
        if (intExtra <= 0) {
            finish();
            return;
        }
        OptimizeReminderDialogFragment templateMessageDialogFragment = new OptimizeReminderDialogFragment();
        Bundle bundle = new Bundle();
        // The type is passed on under a different key, "remind_type", which the fragment reads in
        // onCreateView.
        bundle.putInt("remind_type", intExtra);
        templateMessageDialogFragment.setArguments(bundle);
        templateMessageDialogFragment.showHost(this, "OptimizeReminderDialogFragment");
    }
    @Override
    public void finish() {
        // Every finish reports RESULT_OK, including the path where no dialog was shown.
        setResult(RESULT_OK);
        super.finish();
    }
    /**
     * Builds its own content view from the reminder type and finishes the host activity whenever
     * it is dismissed.
     */
    public static class OptimizeReminderDialogFragment extends AlertDialogFragment<BaseActivity<?>> {
        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            int i = getArguments().getInt("remind_type");
            String message;
            String buttonText;
            String taskKey;
            int iconRes = 0;
            // Type mapping: 1 junk clean, 2 memory boost, 3 antivirus, 4 permission fix, with type
            // 4 reusing the "antivirus" task key for its reward label. Any other value leaves
            // message, button text and task key null and the icon 0.
            if (i == 1) {
                iconRes = DrawableResources.img_vector_dialog_junk_clean;
                message = getString(StringResources.prompt_junk_clean);
                buttonText = getString(StringResources.btn_go_to_clean);
                taskKey = "junk_clean";
            } else if (i == 2) {
                iconRes = DrawableResources.ic_vector_dialog_memory_boost;
                message = getString(StringResources.promopt_memory_clean);
                buttonText = getString(StringResources.boost_now);
                taskKey = "phone_accelerate";
            } else if (i == 3) {
                iconRes = DrawableResources.img_vector_dialog_antivirus;
                message = getString(StringResources.promopt_antivirus);
                buttonText = getString(StringResources.scan_virus_now);
                taskKey = "antivirus";
            } else if (i != 4) {
                message = null;
                buttonText = null;
                taskKey = null;
            } else {
                iconRes = DrawableResources.ic_vector_permission_warning;
                message = getString(StringResources.permission_authorize_prompt_message_2);
                buttonText = getString(StringResources.fix_now);
                taskKey = "antivirus";
            }
            // A non-empty "remind_message" argument replaces the type's message;
            // showReminderDialog never sets it.
            if (!TextUtils.isEmpty(getArguments().getString("remind_message"))) {
                message = getArguments().getString("remind_message");
            }
            View contentView = View.inflate(getContext(), LayoutResources.dialog_optimize_remind, null);
            ((ImageView) contentView.findViewById(IdResources.iv_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is set before dismiss(), so it is already true when onDismiss
                    // finishes the host.
                    dismissedByUser = true;
                    OptimizeReminderDialogFragment.this.dismiss();
                }
            });
            ((ImageView) contentView.findViewById(IdResources.iv_image)).setImageResource(iconRes);
            FlashButton flashButton = contentView.findViewById(IdResources.btn_action);
            // Empty button text leaves the button's layout text and flash state unchanged.
            if (!TextUtils.isEmpty(buttonText)) {
                flashButton.setText(buttonText);
                flashButton.setFlashEnabled(true);
            }
            TextView textView = contentView.findViewById(IdResources.tv_warning);
            // A null message, as for unknown types, hides the warning text.
            if (!TextUtils.isEmpty(message)) {
                textView.setText(message);
            } else {
                textView.setVisibility(View.GONE);
            }
            // The click passes the type read from the arguments, so the action matches the shown
            // prompt.
            flashButton.setOnClickListener(view -> onActionClicked(i, view));
            AppCompatTextView appCompatTextView = contentView.findViewById(IdResources.tv_gold_coin);
            // A null task key, as for unknown types, hides the label. Otherwise the local task is
            // looked up: a completed task hides the label and an open one shows its reward. A null
            // context or a missing task leaves the layout's visibility as it is.
            if (taskKey == null) {
                appCompatTextView.setVisibility(View.GONE);
            } else {
                Context context = getContext();
                if (context != null) {
                    TaskItem task = AdSdk.Services.INSTANCE.taskStore.findLocalTask(context, taskKey);
                    if (task != null) {
                        if (task.completed) {
                            appCompatTextView.setVisibility(View.GONE);
                        } else {
                            // The coin icon is attached only when the label turns visible here. A
                            // label already visible in the layout gets no icon.
                            if (appCompatTextView.getVisibility() != View.VISIBLE) {
                                appCompatTextView.setVisibility(View.VISIBLE);
                                Context iconContext = getContext();
                                if (iconContext != null) {
                                    Drawable coinDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(iconContext, DrawableResources.ic_vector_gold_coin);
                                    if (coinDrawable != null) {
                                        // The coin is sized 26 dp square in pixels;
                                        // setCompoundDrawablesRelative uses the bounds already set
                                        // on the drawable, so setBounds must come first.
                                        int size = DensityUtils.dpToPx(iconContext, 26.0f);
                                        coinDrawable.setBounds(0, 0, size, size);
                                        appCompatTextView.setCompoundDrawablesRelative(coinDrawable, null, null, null);
                                    }
                                }
                            }
                            // Shows the reward count with a plus sign, e.g. rewardedCount 20 gives
                            // "+20".
                            appCompatTextView.setText(String.format(Locale.getDefault(), "+%d", Integer.valueOf(task.rewardedCount)));
                        }
                    }
                }
            }
            return contentView;
        }
        /**
         * Runs the action before dismiss(), because onDismiss finishes the host activity.
         */
        public void onActionClicked(int i, View view) {
            performAction(i);
            dismiss();
        }
        public void performAction(int i) {
            if (i == 1) {
                Intent intent = new Intent(getActivity(), ScanJunkActivity.class);
                startActivity(intent);
                AnalyticsTracker.getInstance().checkInitialized();
            } else if (i == 2) {
                Intent intent = new Intent(getActivity(), CleanMemoryActivity.class);
                startActivity(intent);
                AnalyticsTracker.getInstance().checkInitialized();
            } else if (i == 3) {
                Intent intent = new Intent(getActivity(), AntivirusMainActivity.class);
                startActivity(intent);
                AnalyticsTracker.getInstance().checkInitialized();
            } else if (i == 4) {
                // Type 4 opens the auto-authorize confirm screen when that mode is enabled, and
                // otherwise the permission center.
                if (AutoPermissionAuthorizeConfirmActivity.isAutoAuthorizeEnabled(getActivity())) {
                    AutoPermissionAuthorizeConfirmActivity.launchForResult(getActivity(), false, true, 0);
                } else {
                    PermissionCenterActivity.start(getActivity(), false, true);
                }
                AnalyticsTracker.getInstance().checkInitialized();
            }
        }
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            dismissedByUser = true;
        }
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);
            // Every dismissal, whether by close icon, cancel or action button, finishes the host,
            // which then reports RESULT_OK.
            getActivity().finish();
        }
    }
}
