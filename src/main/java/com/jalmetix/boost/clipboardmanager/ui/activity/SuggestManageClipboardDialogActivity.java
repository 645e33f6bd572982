/*
 * Hosts a one-off dialog that suggests managing the clipboard, and records when it was shown.
 * showSuggestDialog shows SuggestManageClipboardDialogFragment under a fixed tag and saves the
 * current time under last_show_suggest_manage_clipboard_time in ClipboardManagerConfig.settings.
 * The fragment's two buttons either open the clipboard feature page, or close the dialog and go to
 * the main page. Its onDismiss finishes the host activity.
 */
package com.jalmetix.boost.clipboardmanager.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.wifimaster.main.ui.activity.MainActivity;

import shared.boost.core.R;
import clipboard.manager.config.ClipboardManagerConfig;
import app.config.JalmeTixManager;
import shared.common.base.ui.activity.DialogHostActivity;
import app.ui.dialog.AlertDialogFragment;

public class SuggestManageClipboardDialogActivity extends DialogHostActivity {

    @Override
    public void showSuggestDialog() {
        SuggestManageClipboardDialogFragment fragment = new SuggestManageClipboardDialogFragment();
        fragment.showHost(this, "SuggestManageClipboardDialogFragment");
        // The time is saved right after the dialog is requested, in epoch milliseconds from
        // System.currentTimeMillis.
        long currentTimeMillis = System.currentTimeMillis();
        ClipboardManagerConfig.settings.setLong(this, "last_show_suggest_manage_clipboard_time", currentTimeMillis);
    }

    public static class SuggestManageClipboardDialogFragment extends AlertDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle state) {
            View customView = View.inflate(getContext(), R.layout.dialog_suggest_manage_clipboard, null);
            Button buttonManage = customView.findViewById(R.id.btn_manage);
            ImageView imageClose = customView.findViewById(R.id.iv_close);

            buttonManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity is null once the fragment is detached, so a late click does
                    // nothing.
                    final FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }

                    startActivity(JalmeTixManager.getInstance().createActionIntent(activity, "action_jump_feature_page_clip_board"));
                    dismissSafely(activity);
                }
            });
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuggestManageClipboardDialogFragment fragment = SuggestManageClipboardDialogFragment.this;
                    fragment.dismissSafely(fragment.getActivity());
                    // The manager's listener is only checked for null. Without one, the click
                    // throws NullPointerException after the dialog is dismissed, and the main page
                    // is not opened.
                    JalmeTixManager.Listener listener = JalmeTixManager.getInstance().getListener();
                    final FragmentActivity activity = getActivity();
                    if (listener == null) {
                        throw new NullPointerException();
                    }
                    MainActivity.openMainPageIfNeeded(activity);
                }
            });

            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
            builder.titleMode = 8;
            builder.customView = customView;

            Dialog dialog = builder.create();
            // Not cancelable, so the back key does not close it; only the two buttons do.
            dialog.setCancelable(false);
            return dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Finishes the host after any dismissal, so the activity does not stay open without
            // its dialog.
            finishActivity();
        }
    }
}
