/*
 * Promotes app lock with a non-cancelable dialog that states how many apps could be protected.
 * show keeps the app set in a static field and starts the host activity in a new task, passing the
 * count as an extra. showDialogFragment finishes at once if the set is null or the count is not
 * positive. The positive button passes the stored set to InitLockPatternActivity. The close icon
 * and a released back key open the main page through the JalmeTixManager listener cast to
 * ResultHolder.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.info.PackageKey;
import app.config.JalmeTixManager;
import app.core.Logger;
import shared.common.base.ui.activity.DialogHostActivity;
import app.ui.dialog.AlertDialogFragment;
import app.startup.helper.AppInitializationHelper.ResultHolder;

import java.util.Set;

public class PromoteAppLockDialogActivity extends DialogHostActivity {
    /**
     * Static, so the set outlives show and reaches the started activity. Only show sets it and
     * onDestroy clears it.
     */
    public static Set<PackageKey> pendingApps;
    public static final Logger logger = Logger.createLogger("PromoteAppLockDialogActivity");

    public static void show(Context context, Set<PackageKey> apps) {
        // A null or empty set starts nothing.
        if (apps == null || apps.size() <= 0) {
            return;
        }

        pendingApps = apps;

        Intent intent = new Intent(context, PromoteAppLockDialogActivity.class);
        intent.putExtra("app_count", apps.size());
        // Needed because a non-activity context may be passed, and such a context can only start
        // an activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void showDialogFragment() {
        // A null set, for example after onDestroy cleared it, closes the host without showing a
        // dialog.
        if (pendingApps == null) {
            finish();
            return;
        }

        int appCount = getIntent().getIntExtra("app_count", 0);
        if (appCount <= 0) {
            finish();
            return;
        }

        PromoteAppLockDialogFragment dialogFragment = new PromoteAppLockDialogFragment();
        // Non-cancelable, so back-key handling falls to the key listener below.
        dialogFragment.setCancelable(false);
        Bundle args = new Bundle();
        args.putInt("app_count", appCount);
        dialogFragment.setArguments(args);
        dialogFragment.showHost(this, "PromoteAppLockDialogFragment");
    }

    public static class PromoteAppLockDialogFragment extends AlertDialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            logger.info("Show PromoteAppLockDialogActivity");
            int appCount = getArguments().getInt("app_count");

            final View customView = View.inflate(getContext(), LayoutRes.dialog_recommend_applock, null);

            String message = getString(StringResources.prompt_applock_recommendation_dialog, appCount);
            TextView tvDescView = customView.findViewById(IdRes.tv_desc);
            // The recommendation string contains HTML markup and is formatted with the app count.
            tvDescView.setText(Html.fromHtml(message));
            customView.findViewById(IdRes.iv_close).setOnClickListener(v -> {
                // The host closes before the main page opens.
                finishActivity();
                JalmeTixManager.Listener l = JalmeTixManager.getInstance().getListener();
                ((ResultHolder) l).openMainPage(getActivity());
            });
            customView.findViewById(IdRes.btn_positive).setOnClickListener(v -> {
                // Checked again because onDestroy may have cleared the static set while the dialog
                // was open.
                if (pendingApps != null) {
                    InitLockPatternActivity.startWithSelectedApps(getActivity(), pendingApps);
                }
                finishActivity();
            });

            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.showCheckBox = false;
            builder.customView = customView;

            Dialog dialog = builder.create();
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                // Acting only on ACTION_UP opens the main page once per press. Returning false
                // leaves the key to normal dialog handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    JalmeTixManager.Listener l = JalmeTixManager.getInstance().getListener();
                    Context context = getContext();
                    ((ResultHolder) l).openMainPage(context);
                }
                return false;
            });
            return dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Any dismissal closes the host activity.
            finishActivity();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared so a later launch that bypasses show finishes without showing the dialog.
        pendingApps = null;
        super.onDestroy();
    }
}
