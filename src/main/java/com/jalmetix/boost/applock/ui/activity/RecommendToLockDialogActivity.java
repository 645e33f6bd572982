/*
 * Shows a non-cancelable dialog that suggests locking one app, hosted by an activity whose only
 * job is to carry it. showRecommendDialog copies the app name and package name from the launching
 * intent into the fragment's arguments, and RecommendDialogFragment reads them back to fill in the
 * text and the icon. The Lock button inserts the package into the locked_app table and, when a row
 * was inserted, sends a config change with code 4. Either button, or any other dismissal, finishes
 * the host activity.
 */
package com.jalmetix.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.main.R;
import app.applock.core.AppLockManager;
import app.info.PackageKey;
import com.jalmetix.boost.common.glide.GlideRequests;
import app.config.JalmeTixManager;
import app.startup.helper.AppInitializationHelper.ResultHolder;
import com.bumptech.glide.Glide;
import shared.common.base.ui.activity.DialogHostActivity;
import app.ui.dialog.AlertDialogFragment;
import com.jalmetix.boost.applock.config.ConfigChangeController;

public class RecommendToLockDialogActivity extends DialogHostActivity {

    /**
     * Moves the two intent extras into fragment arguments rather than passing them in a
     * constructor, so the fragment can read them again if the framework recreates it.
     */
    @Override
    public void showRecommendDialog() {
        Intent intent = getIntent();
        final String appName = intent.getStringExtra("app_name");
        final String packageName = intent.getStringExtra("package_name");
        RecommendDialogFragment dialogFragment = new RecommendDialogFragment();
        // With cancelling off, back presses and outside touches do not close the dialog, so only
        // the two buttons end it.
        dialogFragment.setCancelable(false);

        Bundle args = new Bundle();
        args.putString("app_name", appName);
        args.putString("package_name", packageName);
        dialogFragment.setArguments(args);

        dialogFragment.showHost(this, "RecommendToLockDialogFragment");
    }

    public static class RecommendDialogFragment extends AlertDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Precondition: the fragment must be created through showRecommendDialog, because
            // onCreateDialog reads both keys from these arguments without a fallback.
            final Bundle args = getArguments();
            String appName = args.getString("app_name");
            final String packageName = args.getString("package_name");
            final Context appContext = getActivity().getApplicationContext();
            Context context = getActivity();
            JalmeTixManager.getInstance().getListener();

            View view = View.inflate(context, wifi.boost.earn.R.layout.eb, null);

            ImageView recommendImageView = view.findViewById(R.id.iv_tip);
            recommendImageView.setImageResource(R.drawable.img_vector_recommend_to_lock);

            TextView textView = view.findViewById(R.id.tv_desc);
            ImageView appIcon = view.findViewById(R.id.iv_app_icon);
            // The app name fills the format argument of the string resource, and Html.fromHtml
            // turns any markup in that resource into styled text.
            textView.setText(Html.fromHtml(getString(R.string.dialog_title_recommend_to_lock, appName)));
            GlideRequests requests = (GlideRequests) Glide.with(view);
            // A PackageKey built from the package name is the model of the Glide request, so the
            // icon is loaded by package name straight into appIcon.
            requests.load(new PackageKey(packageName)).into(appIcon);

            Button negativeButton = view.findViewById(R.id.btn_negative);
            negativeButton.setText(R.string.cancel);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });

            Button positiveButton = view.findViewById(R.id.btn_positive);
            positiveButton.setText(R.string.lock);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLockManager appLockManager = AppLockManager.getInstance(getActivity());
                    ContentValues values = new ContentValues();
                    values.put("package_name", packageName);
                    // SQLiteDatabase.insert returns the new row id, or -1 on failure, so the
                    // change is only announced when a row was actually written.
                    if (appLockManager.dbHelper.dbHelper.getWritableDatabase().insert("locked_app", null, values) > 0L) {
                        ConfigChangeController.notifyConfigChanged(appLockManager.appContext, 4);
                    }
                    // The success toast and finishActivity run whether or not the insert produced
                    // a row.
                    Toast.makeText(appContext, R.string.toast_lock_succeed, Toast.LENGTH_SHORT).show();
                    finishActivity();
                }
            });

            Builder builder = new Builder(getActivity());
            builder.titleMode = 8;
            builder.customView = view;
            return builder.create();
        }

        /**
         * Finishing the host here as well covers dismissals that come from neither button, so the
         * host activity does not outlive its dialog.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            finishActivity();
        }
    }

}
