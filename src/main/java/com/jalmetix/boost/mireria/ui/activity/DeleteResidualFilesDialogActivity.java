/*
 * Asks the user to delete an app's leftover folders described by a ResidualFilesInfo parcel from
 * the launching intent. The activity finishes at once when that extra is missing; otherwise it
 * passes the parcel to DeleteResidualFilesDialogFragment as an argument. The fragment words its
 * message from the parcel's app name, and its confirm action deletes every listed path recursively
 * before opening CleanCommonDialogActivity. Cancel, back and dismissal finish the host or open the
 * main page, as in the APK prompt.
 */
package com.jalmetix.boost.mireria.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetix.boost.mireria.model.ResidualFilesInfo;
import com.welvelix.common.ui.view.WaveButton;
import com.welvelix.wifimaster.main.ui.activity.MainActivity;

import app.R;
import app.config.JalmeTixManager;
import app.core.Logger;
import app.startup.helper.AppInitializationHelper.ResultHolder;
import app.startup.helper.RemoteConfigReader;
import app.ui.dialog.AlertDialogFragment;
import app.ui.tab.BaseActivity;
import app.util4.FileUtils;

import java.io.File;

public class DeleteResidualFilesDialogActivity extends BaseActivity {
    public static final Logger LOG = Logger.forClass(DeleteResidualFilesDialogActivity.class);

    @Override
    public void setupDialogContent() {
        Intent intent = getIntent();
        ResidualFilesInfo residualFilesInfo = (ResidualFilesInfo) intent.getParcelableExtra("residual_files_info");
        // The fragment reads this argument without a null check, so a missing parcel must end the
        // activity here before any fragment exists.
        if (residualFilesInfo == null) {
            LOG.d("residualFilesInfo is null");
            finish();
            return;
        }


        DeleteResidualFilesDialogFragment dialogFragment = new DeleteResidualFilesDialogFragment();
        // Cancelable exactly when remote config hides the close button, matching the APK prompt.
        boolean isHideCloseButton = RemoteConfigReader.isHideAppInstallUninstallDialogClose();
        dialogFragment.setCancelable(isHideCloseButton);
        Bundle args = new Bundle();
        args.putParcelable("residual_files_info", residualFilesInfo);
        dialogFragment.setArguments(args);
        dialogFragment.showHost(this, "DeleteResidualFilesDialogFragment");
    }

    public static class DeleteResidualFilesDialogFragment extends AlertDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ResidualFilesInfo residualFilesInfo = getArguments().getParcelable("residual_files_info");

            View view = View.inflate(getContext(), R.layout.dialog_common_tip, null);

            // A tap anywhere on the content view deletes, the same as the positive button.
            view.setOnClickListener(v -> deleteResidualFilesAndClose());

            view.findViewById(R.id.v_app_icon_line).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.iv_tip)).setImageResource(R.drawable.img_vector_residual_files);
            // This variant shows no app icon, only the illustration.
            view.findViewById(R.id.iv_app_icon).setVisibility(View.GONE);

            TextView descTextView = view.findViewById(R.id.tv_desc);
            // A null or empty app name falls back to generic wording; otherwise the name is
            // inserted into an HTML-formatted resource string.
            if (TextUtils.isEmpty(residualFilesInfo.appName)) {
                descTextView.setText(R.string.title_common_delete_residual_files);
            } else {
                String desc = getString(
                        R.string.title_delete_residual_files, residualFilesInfo.appName);
                descTextView.setText(Html.fromHtml(desc));
            }

            Button btnClose = view.findViewById(R.id.btn_negative);

            WaveButton btnOk = view.findViewById(R.id.btn_positive);
            btnOk.getWaveDelegate().setWaveEnabled(true);
            btnOk.setOnClickListener(v -> deleteResidualFilesAndClose());

            // When the flag is set only the positive button shows, labelled as a clean action;
            // otherwise cancel and clean both show.
            boolean isHideCloseButton = RemoteConfigReader.isHideAppInstallUninstallDialogClose();

            if (isHideCloseButton) {
                btnClose.setVisibility(View.GONE);
                btnOk.setText(R.string.btn_go_to_clean);
            } else {
                btnClose.setVisibility(View.VISIBLE);
                btnClose.setText(R.string.cancel);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel finishes the host, then asks MainActivity to open the main page
                        // if needed.
                        finishActivity();
                        JalmeTixManager.getInstance().getListener();
                        MainActivity.openMainPageIfNeeded(getActivity());
                    }
                });
                btnOk.setText(R.string.clean);
            }

            Builder builder = new Builder(getContext());
            builder.titleMode = 8;
            builder.customView = view;

            Dialog dialog = builder.create();
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                // Back on key release opens the main page through the listener, which must be a
                // ResultHolder; returning false lets a cancelable dialog still be cancelled.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // 返回按钮
                    JalmeTixManager.Listener listener = JalmeTixManager.getInstance().getListener();
                    Context context = getContext();
                    ((ResultHolder) listener).openMainPage(context);
                }

                return false;
            });

            return dialog;
        }

        /**
         * Deletes the leftover folders that the info names, then finishes the host and opens the
         * completion screen. Does nothing at all when there is no context.
         */
        public final void deleteResidualFilesAndClose() {
            Context context = getContext();
            if (context != null) {
                // The parcel is read again from the arguments at click time rather than kept from
                // onCreateDialog.
                ResidualFilesInfo residualFilesInfo = getArguments().getParcelable("residual_files_info");
                // A null path list skips deletion but still finishes the host and opens the
                // completion screen.
                if (residualFilesInfo.paths != null) {
                    for (String path : residualFilesInfo.paths) {
                        // Each path is removed as a whole tree; results are not checked, so a
                        // failed delete goes unreported.
                        FileUtils.deleteRecursively(new File(path));
                    }
                }
                // The host is finished before the completion screen starts; the context captured
                // above is the one used for the start call.
                finishActivity();
                CleanCommonDialogActivity.start(
                        context,
                        getString(R.string.title_delete_residual_files_completely),
                        "NB_ResidualMireRiaDialog",
                        true);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Every dismissal path finishes the host activity.
            super.onDismiss(dialog);
            finishActivity();
        }
    }
}
