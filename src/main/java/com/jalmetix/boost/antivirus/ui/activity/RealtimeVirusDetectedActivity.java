package com.jalmetix.boost.antivirus.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetix.boost.common.avengine.model.ScanResult;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.antivirus.realtime.AntivirusPrefs;
import lib.boost.app.antivirus.ui.activity.AddToIgnoreListListener;
import lib.boost.app.antivirus.ui.activity.CloseListener;
import lib.boost.app.antivirus.ui.activity.MoreButtonListener;
import lib.boost.app.antivirus.ui.activity.UninstallListener;
import app.virusscan.ScanSummaries;
import app.ui.activity.BaseActivity;
import app.config.JalmeTixManager;
import app.core.Logger;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import app.util4.AppUtils;

/**
 * Alert screen for one app flagged by the realtime scan. It shows the app's icon, name, package
 * and verdict, with actions to uninstall it, add it to the ignore list, or close.
 */
public class RealtimeVirusDetectedActivity extends BaseActivity {

    public static final Logger LOG42 = Logger.forClass(RealtimeVirusDetectedActivity.class);

    public ScanResult scanResult;

    public ImageView moreButton;

    //
    // Helpers
    //

    public final void handleIntent(Intent intent) {
        // Without an intent or its scan result there is nothing to show, so the activity closes
        // instead of displaying empty views.
        if (intent == null) {
            LOG42.warning("intent is null");
            finish();
            return;
        }

        // This key must match the one written in launch.
        scanResult = intent.getParcelableExtra("realtime_scan_result");
        if (scanResult == null) {
            LOG42.warning("scan result is null");
            finish();
            return;
        }
        this.moreButton = findViewById(IdRes.iv_more);
        ImageView btnCloseView = findViewById(IdRes.iv_close);
        TextView stateView = findViewById(IdRes.tv_state);
        ImageView logoView = findViewById(IdRes.tv_app_icon);
        TextView titleView = findViewById(IdRes.tv_app_title);

        ImageView iconView = findViewById(IdRes.iv_icon);
        TextView appNameView = findViewById(IdRes.tv_app_name);
        TextView scanSummaryView = findViewById(IdRes.tv_scan_summary);
        Button uninstallButton = findViewById(IdRes.btn_uninstall);
        TextView ignoreView = findViewById(IdRes.tv_action);
        TextView packageNameView = findViewById(IdRes.tv_package_name);
        logoView.setImageResource(getApplicationInfo().icon);
        titleView.setText(getApplicationInfo().loadLabel(getPackageManager()));
        btnCloseView.setOnClickListener(new CloseListener(this));
        moreButton.setOnClickListener(new MoreButtonListener(this));
        // scanResult.name serves as the package name for the icon, the app name lookup and the
        // package text.
        Drawable appIcon = AppUtils.getAppIcon(this, scanResult.name);
        iconView.setImageDrawable(appIcon);
        String label = scanResult.label;
        // An empty label falls back to the generic virus detected text.
        if (TextUtils.isEmpty(label)) {
            stateView.setText(StringResources.text_virus_detected);
        } else {
            stateView.setText(label);
        }
        packageNameView.setText(scanResult.name);
        String packageName = scanResult.name;
        String appName = AppUtils.getAppName(this, packageName);
        // If the app name cannot be resolved, the package name is shown in its place.
        if (TextUtils.isEmpty(appName)) {
            appName = packageName;
        }
        appNameView.setText(appName);
        String summary = ScanSummaries.getSummaryText(this, scanResult.label);
        // The summary mapped from the label is preferred; if there is none, the raw detail from
        // the scan result is used.
        if (TextUtils.isEmpty(summary)) {
            summary = scanResult.detail;
        }
        scanSummaryView.setText(summary);
        ignoreView.setText(StringResources.text_add_to_ignore_list);
        ignoreView.setOnClickListener(new AddToIgnoreListListener(this));
        uninstallButton.setText(StringResources.uninstall);
        uninstallButton.setOnClickListener(new UninstallListener(this));
    }

    //
    // Activity Impl
    //

    @Override
    public void finish() {
        super.finish();
        // disable the close animation
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the opening transition is suppressed, matching the close
        // in finish.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_realtime_scan_virus_detected);
        this.handleIntent(getIntent());
    }

    /**
     * A new intent runs handleIntent again, so the latest scan result replaces what is on screen.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }

    //
    // Dialogs
    //

    public static class ConfirmDisableDialogFragment extends AlertDialogFragment<RealtimeVirusDetectedActivity> {
        /**
         * Continue only closes the dialog and leaves realtime monitoring on. Disable turns
         * monitoring off through the stored preference.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Builder builder = new AlertDialogFragment.Builder(getActivity());
            builder.setTitle(StringResources.confirm);
            builder.messageResId = StringResources.dialog_content_confirm_disable_antivirus;

            builder.setPositiveButton(StringResources.th_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setNegativeButton(StringResources.disable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AntivirusPrefs.setRealtimeMonitorEnabled(ConfirmDisableDialogFragment.this.getHostActivity(), false);
                }
            });
            return builder.create();
        }
    }


    //
    // Factory
    //

    public static void launch(Context context, ScanResult scanResult) {
        Intent intent = new Intent(context, RealtimeVirusDetectedActivity.class);
        intent.putExtra("realtime_scan_result", scanResult);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as a service or
        // receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        AnalyticsTracker.getInstance().checkInitialized();
    }

}
