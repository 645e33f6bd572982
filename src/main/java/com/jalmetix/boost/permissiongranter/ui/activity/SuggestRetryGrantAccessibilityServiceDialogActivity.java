/*
 * Shows a non-cancelable dialog asking the user to retry granting the accessibility service,
 * hosted in a blank full-screen activity. The close button appears only after two seconds; tapping
 * it finishes the host and posts an EmptyHolder event. The retry button logs four analytics events
 * keyed by device manufacturer and SDK level, opens the accessibility guide and finishes. Any
 * dismissal of the dialog also finishes the host activity if it is not already finishing.
 */
package com.jalmetix.boost.permissiongranter.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.IdRes;
import app.LayoutRes;
import app.permission.model.EmptyHolder;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import app.ui.tab.ThemedActivity;
import app.util.PermissionGuide;

import org.greenrobot.eventbus.EventBus;

public class SuggestRetryGrantAccessibilityServiceDialogActivity extends ThemedActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SuggestRetryGrantAccessibilityServiceDialogActivity.class);
        // Added on every start, so a caller may pass any context, including a non-activity one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Zero transition animations, so only the dialog appears to open.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        setContentView(frameLayout);

        RetryGrantDialogFragment dialogFragment = new RetryGrantDialogFragment();
        // Together with the empty onBackPressed, this leaves close and retry as the only ways out.
        dialogFragment.setCancelable(false);
        dialogFragment.showHost(this, "SuggestRetryGrantAccessibilityServiceDialogFragment");
    }

    @Override
    public void onBackPressed() {
    }

    public static class RetryGrantDialogFragment extends AlertDialogFragment<SuggestRetryGrantAccessibilityServiceDialogActivity> {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(LayoutRes.dialog_suggest_retry_accessibility_permission, container);

            final ImageView closeButton = view.findViewById(IdRes.iv_close);
            // The close button stays hidden for the first 2000 ms.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, 2000);
            closeButton.setOnClickListener(v -> {
                finishActivity();
                // EmptyHolder reaches EventBus subscribers such as
                // PermissionGrantActivity.onSelfDestroyUpdate.
                EventBus.getDefault().post(new EmptyHolder());
            });
            Button retryButton = view.findViewById(IdRes.btn_retry);
            // Sends four events: for manufacturer M on SDK 30 these are ap_click_button_v2_M,
            // ap_click_button_v2_M_30, ap_retry_click_button_v2_M and
            // ap_retry_click_button_v2_M_30.
            retryButton.setOnClickListener(v -> {
                // 增加打点统计 ap_click_button_v2_ + manufacturer
                AnalyticsTracker.getInstance().trackEvent("ap_click_button_v2_" + Build.MANUFACTURER, null);
                // 增加打点统计 ap_click_button_v2_ + manufacturer + sdk_version
                AnalyticsTracker.getInstance().trackEvent("ap_click_button_v2_" + Build.MANUFACTURER + "_" + Build.VERSION.SDK_INT, null);
                // 增加打点统计 ap_retry_click_button_v2_ + manufacturer
                AnalyticsTracker.getInstance().trackEvent("ap_retry_click_button_v2_" + Build.MANUFACTURER, null);
                // 增加打点统计 ap_retry_click_button_v2_ + manufacturer + sdk_version
                AnalyticsTracker.getInstance().trackEvent("ap_retry_click_button_v2_" + Build.MANUFACTURER + "_" + Build.VERSION.SDK_INT, null);
                // Opens the guide from the host activity before finishing it.
                PermissionGuide.openAccessibilityGuide(getHostActivity());
                finishActivity();
            });
            return view;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            Activity activity = getActivity();
            // Finishes only an attached activity that is not already finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
