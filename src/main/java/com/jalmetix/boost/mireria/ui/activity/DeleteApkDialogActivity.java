/*
 * Asks the user whether to delete a leftover APK file. The activity copies the app name, APK path,
 * size, update flag and package name from its launching intent into a Bundle and shows
 * DeleteApkDialogFragment with it. The fragment builds its message from those arguments, filling a
 * missing app name from AppNameResolver, then the installed app's label, then the package name
 * itself, and loads an icon through loadApkIcon. Confirming deletes the file, opens
 * CleanCommonDialogActivity with a completion title and finishes the host; cancel, back and
 * dismissal finish the host or open the main page.
 */
package com.jalmetix.boost.mireria.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.view.WaveButton;
import com.welvelix.wifimaster.main.ui.activity.MainActivity;

import app.R;
import common.text.StringUtils;
import app.config.JalmeTixManager;
import app.core.Logger;
import app.mireria.scan.AppNameResolver;
import app.startup.helper.AppInitializationHelper.ResultHolder;
import app.startup.helper.RemoteConfigReader;
import app.ui.dialog.AlertDialogFragment;
import app.ui.tab.BaseActivity;
import app.util4.TextFormats;

import java.io.File;

public class DeleteApkDialogActivity extends BaseActivity {
    /**
     * Shared by the activity and its nested fragment.
     */
    public static final Logger LOG = Logger.forClass(DeleteApkDialogActivity.class);

    /**
     * Sets the image to the first icon it finds, trying the installed package, then the APK
     * archive at apkPath, then the placeholder drawable; static, and called by the fragment with
     * the application context.
     */
    public static void loadApkIcon(Context context,
                                   ImageView apkIconImageView,
                                   String apkPath,
                                   String packageName) {

        PackageManager pm = context.getPackageManager();
        // With no PackageManager nothing else can be looked up, so only the placeholder resource
        // is set.
        if (pm == null) {
            apkIconImageView.setImageResource(R.drawable.ic_vector_default_placeholder);
            return;
        }

        Drawable iconDrawable = null;
        // A null package name skips the installed lookup; a package that is not installed throws
        // NameNotFoundException, which is logged and leaves the drawable null so the archive is
        // tried next.
        if (packageName != null) {
            try {
                iconDrawable = pm.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                LOG.error(e);
            }
        }

        if (iconDrawable == null) {
            // Parses the APK file itself; null comes back when the file can't be read as a
            // package.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // getApplicationIcon loads resources from the application's source directories, so
                // both are pointed at the archive file before the call.
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                iconDrawable = pm.getApplicationIcon(appInfo);
            }
        }

        // Last fallback after both lookups have produced nothing.
        if (iconDrawable == null) {
            iconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_vector_default_placeholder);
        }

        apkIconImageView.setImageDrawable(iconDrawable);
    }

    @Override
    public void setupDialogContent() {
        // Missing extras arrive as null strings, size 0 and update false, and are passed on
        // unchanged.
        Intent intent = getIntent();
        String appName = intent.getStringExtra("app_name");
        String apkPath = intent.getStringExtra("apk_path");
        long fileSize = intent.getLongExtra("apk_size", 0L);
        boolean isUpdatedFile = intent.getBooleanExtra("is_update", false);

        // Fragment arguments let the fragment rebuild the dialog from the same values if it is
        // recreated.
        Bundle args = new Bundle();
        args.putString("app_name", appName);
        args.putString("apk_path", apkPath);
        args.putLong("apk_size", fileSize);
        args.putBoolean("is_update", isUpdatedFile);
        args.putString("package_name", intent.getStringExtra("package_name"));

        DeleteApkDialogFragment dialogFragment = new DeleteApkDialogFragment();
        // The dialog is cancelable exactly when remote config hides the close button, so back
        // still cancels it in that mode.
        boolean isHideCloseButton = RemoteConfigReader.isHideAppInstallUninstallDialogClose();
        dialogFragment.setCancelable(isHideCloseButton);
        dialogFragment.setArguments(args);
        dialogFragment.showHost(this, "DeleteResidualFilesDialogFragment");
    }

    /**
     * Builds the delete prompt from its arguments; confirm and dismissal both end in
     * finishActivity on the host.
     */
    public static class DeleteApkDialogFragment extends AlertDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();

            String appName = args.getString("app_name");
            String apkPath = args.getString("apk_path");
            long fileSize = args.getLong("apk_size");
            boolean isUpdatedFile = args.getBoolean("is_update");
            String packageName = args.getString("package_name");

            // Reuses the shared tip layout, hiding the icon separator line and showing the
            // junk-APK illustration.
            View view = View.inflate(getContext(), R.layout.dialog_common_tip, null);

            view.findViewById(R.id.v_app_icon_line).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.iv_tip)).setImageResource(R.drawable.img_vector_junk_apk);

            TextView descTextView = view.findViewById(R.id.tv_desc);

            ImageView appIconImageView = view.findViewById(R.id.iv_app_icon);

            // Name fallback order, traced: with app_name "" and package "com.example.foo", if the
            // resolver returns empty and the package is not installed, both steps leave the name
            // empty and it becomes "com.example.foo".
            Context context = getContext();
            if (TextUtils.isEmpty(appName) && context != null) {
                AppNameResolver appNameResolver = new AppNameResolver(context);
                appName = appNameResolver.getAppName(packageName);
                StringUtils.logDebug("TextUtils.isEmpty(appName) :", appName, LOG);
            }
            // Runs when the resolver gave an empty name or there was no context; each failing
            // branch leaves appName null so the package-name fallback below applies.
            if (TextUtils.isEmpty(appName)) {
                // Fall back to the label of the installed application
                Context labelContext = getContext();
                if (labelContext != null) {
                    PackageManager pm = labelContext.getPackageManager();
                    if (pm != null) {
                        ApplicationInfo applicationInfo;
                        try {
                            applicationInfo = pm.getApplicationInfo(packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            LOG.d("getAppNameByPackageName ===> " + e.getMessage());
                            applicationInfo = null;
                        }
                        if (applicationInfo != null) {
                            appName = pm.getApplicationLabel(applicationInfo).toString();
                        } else {
                            appName = null;
                        }
                    } else {
                        appName = null;
                    }
                } else {
                    appName = null;
                }
            }
            // If packageName is also null, appName stays null and is formatted into the message as
            // such.
            if (TextUtils.isEmpty(appName)) {
                appName = packageName;
            }

            String desc;
            // The update flag only selects which string resource is used; both take the name and
            // the formatted size.
            if (isUpdatedFile) {
                desc = getString(
                        R.string.title_delete_updated_apk,
                        appName, TextFormats.formatFileSize(fileSize));

            } else {
                desc = getString(
                        R.string.title_delete_installed_apk,
                        appName, TextFormats.formatFileSize(fileSize));
            }
            // The resource text is parsed as HTML, so markup inside the string is rendered.
            descTextView.setText(Html.fromHtml(desc));

            // getActivity() must be non-null here; the icon is loaded with the application
            // context.
            loadApkIcon(getActivity().getApplicationContext(), appIconImageView, apkPath, packageName);

            // A tap anywhere on the content view runs the same delete path as the positive button.
            view.setOnClickListener(v -> deleteApkAndClose(apkPath));

            Button btnClose = view.findViewById(R.id.btn_negative);

            WaveButton btnOK = view.findViewById(R.id.btn_positive);
            btnOK.getWaveDelegate().setWaveEnabled(true);
            btnOK.setOnClickListener(v -> deleteApkAndClose(apkPath));

            // When remote config sets this flag, only the positive button shows, labelled as a
            // clean action; otherwise cancel and delete both show.
            boolean isHideCloseButton = RemoteConfigReader.isHideAppInstallUninstallDialogClose();

            if (isHideCloseButton) {
                btnClose.setVisibility(View.GONE);
                btnOK.setText(R.string.btn_go_to_clean);
            } else {
                btnClose.setVisibility(View.VISIBLE);
                btnClose.setText(R.string.cancel);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel finishes the host first, then asks MainActivity to open the main
                        // page if needed.
                        finishActivity();
                        JalmeTixManager.getInstance().getListener();
                        MainActivity.openMainPageIfNeeded(getActivity());
                    }
                });
                btnOK.setText(R.string.delete);
            }

            Builder builder = new Builder(getContext());
            builder.titleMode = 8;
            builder.customView = view;

            Dialog dialog = builder.create();
            // On release of the back key the listener opens the main page; the cast requires it to
            // be a ResultHolder.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // 返回按钮
                    JalmeTixManager.Listener listener = JalmeTixManager.getInstance().getListener();
                    Context keyContext = getContext();
                    ((ResultHolder) listener).openMainPage(keyContext);
                }

                // Returning false leaves the key to the dialog's own handling, so a cancelable
                // dialog is still cancelled and onDismiss then finishes the host.
                return false;
            });

            return dialog;
        }

        /**
         * A null path or a file that no longer exists skips deletion, and a failed delete is only
         * logged; in every case the completion screen is started (when a context exists) and the
         * host is finished.
         */
        public final void deleteApkAndClose(String apkPath) {
            if (apkPath != null) {
                File apkFile = new File(apkPath);
                if (apkFile.exists()) {
                    boolean isDeleted = apkFile.delete();
                    if (!isDeleted) {
                        StringUtils.logError("Delete file failed, path: ", apkPath, LOG);
                    }
                }
            }

            Context context = getContext();
            if (context != null) {
                CleanCommonDialogActivity.start(
                        context,
                        getString(R.string.title_delete_apk_completely),
                        "NB_ApkCleanDialog",
                        true);
            }

            finishActivity();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            finishActivity();
        }
    }
}
