/*
 * Screen that shows the result of a memory scan and lets the user pick running apps to boost.
 * onCreate leaves for CleanMemoryActivity at once when the manager reports no boost is available.
 * Otherwise it builds the title bar, the app list and the boost button, then asks the presenter
 * from getPresenter() to scan. The scan is started again when a result with request code 110
 * arrives, and on the next onStart after the grant dialog has sent the user to the usage access
 * guide. An empty scan result hands off to CleanMemoryActivity and finishes this screen.
 */
package com.jalmetix.boost.braviro.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;
import com.jalmetix.boost.main.ui.activity.OptimizeReminderActivity;
import com.jalmetix.boost.braviro.model.RunningApp;
import com.jalmetix.boost.braviro.ui.presenter.ScanMemoryPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import app.PluralResources;
import app.StringResources;
import app.dranero.button.DraneRoButtonAnimator;
import app.util.PermissionGuide;
import app.util.datetime.TimeUtils;
import app.ui.activity.BaseActivity;
import app.selection.SelectableAdapter;
import app.boost.braviro.BraviRoManager;
import app.braviro.memory.adapter.RunningAppAdapter;
import braviro.ui.contract.BoostStateView;
import braviro.ui.contract.FinishView;
import app.braviro.whitelist.listener.CleanMemoryClickListener;
import app.braviro.whitelist.listener.OpenWhiteListMainClickListener;
import app.braviro.whitelist.listener.ScanMemoryCloseClickListener;
import app.braviro.whitelist.listener.UsageAccessDialogClickListener;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.NativeAdPresenter;
import app.permission.CommonUtils;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import app.util4.AppUtils;
import app.util4.DensityUtils;
import app.util4.TextFormats;
import app.startup.helper.RemoteConfigReader;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(ScanMemoryPresenter.class)
public class ScanMemoryActivity extends BaseActivity<FinishView> implements BoostStateView {

    public static final Logger LOG32 = Logger.createLogger(ScanMemoryActivity.class);

    public TextView memoryAmountText;
    public TextView memoryUnitText;
    public View grantPermissionView;
    public TextView appsCountText;
    public Button boostButton;
    public ThinkRecyclerView appsRecyclerView;
    public RunningAppAdapter appsAdapter;
    public NativeAdPresenter adPresenter;

    /**
     * Set the first time showAppsBoosted takes the non-auto-boost path, so the native banner
     * request is made at most once per activity instance even when the scan runs again.
     */
    public boolean adShown = false;
    /**
     * Set by the grant dialog just before it opens the usage access guide; onStart clears it and
     * reruns the scan once, when the user comes back.
     */
    public boolean resumeScanPending = false;

    /**
     * Overrides no methods of the listener interface; only selection changes drive this screen.
     */
    public final RunningAppAdapter.RunningAppItemClickListener adapterListener = new RunningAppAdapter.RunningAppItemClickListener() {};

    /**
     * Keeps the boost button in step with the adapter's selection. With nothing selected the
     * button is disabled and shows the plain label; otherwise it is enabled and its label depends
     * on the list mode.
     */
    public final SelectableAdapter.SelectionListener selectionListener = new SelectableAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged(SelectableAdapter adapter) {
            int selectionCount = appsAdapter.selectedApps.size();

            // Sum the memory of the selected running apps
            RunningAppAdapter runningAppAdapter = appsAdapter;
            List<RunningApp> runningApps = runningAppAdapter.runningApps;
            // Stays 0 when the adapter has no list, which leads to the plain label below.
            long selectedSize = 0L;
            if (runningApps != null) {
                for (RunningApp app : runningApps) {
                    // Only entries that are also in selectedApps add to the sum; unselected rows
                    // are skipped.
                    if (runningAppAdapter.selectedApps.contains(app)) {
                        selectedSize += app.timestamp;
                    }
                }
            }

            if (selectionCount > 0) {
                boostButton.setEnabled(true);

                // In count-limited mode the label is a plural string, so 3 selected apps pass 3
                // both as the quantity and as the format argument. Otherwise a positive sum goes
                // through formatFileSize into the label, and a sum of 0 falls back to the plain
                // label.
                if (appsAdapter.isSelectionLimited) {
                    String btnText = getResources().getQuantityString(PluralResources.btn_boost_apps, selectionCount, selectionCount);
                    boostButton.setText(btnText);
                } else if (selectedSize > 0) {
                    String btnText = getString(StringResources.btn_boost_size, TextFormats.formatFileSize(selectedSize));
                    boostButton.setText(btnText);
                } else {
                    boostButton.setText(StringResources.boost);
                }
            } else {
                boostButton.setEnabled(false);
                boostButton.setText(StringResources.boost);
            }
        }
    };

    /**
     * Marks the intent as coming from the lock screen, which makes onBackPressed reopen the lock
     * screen after this screen closes.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ScanMemoryActivity.class);
        intent.putExtra("extra_start_from_lock_screen", true);
        context.startActivity(intent);
    }

    @Override
    public void showScanning() {
        // The grant-permission view is shown here and hidden again by hideBoostingView.
        grantPermissionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAppsBoosted(long size, boolean isCountLimited, List<RunningApp> runningApps) {
        // A null or empty list means there is nothing to stop, so the flow goes straight to the
        // clean screen without cleaning, and this screen closes.
        if (runningApps == null || runningApps.isEmpty()) {
            CleanMemoryActivity.startWithoutCleaning(this);
            this.finish();
            return;
        }

        // Reuses showAppsStopped to fill the header numbers and the list before the button and ad
        // handling below.
        this.showAppsStopped(size, isCountLimited, runningApps);

        boostButton.setVisibility(View.VISIBLE);

        AnalyticsTracker.getInstance().checkInitialized();

        // With the auto_boost extra, a click mask covers the screen and the button animator ends
        // by calling clickBoostButton. That runs the same CleanMemoryClickListener a user tap
        // would.
        if (this.getIntent().getBooleanExtra("auto_boost", false)) {
            findViewById(IdRes.fl_click_mask).setVisibility(View.VISIBLE);
            DraneRoButtonAnimator.getInstance().startButtonAnimators(boostButton, this::clickBoostButton);
        } else if (!adShown) {
            // Set before any ad work so that a later scan result never repeats this branch.
            adShown = true;

            // Any earlier presenter is destroyed before a new banner is requested.
            if (adPresenter != null) {
                adPresenter.destroy(ScanMemoryActivity.this);
            }

            LinearLayout adPresenterContainer = new LinearLayout(this);
            adPresenterContainer.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = DensityUtils.dpToPx(this, 4);
            params.setMargins(margin, margin, margin, margin);
            adPresenterContainer.setPadding(margin, margin, margin, margin);
            adPresenterContainer.setLayoutParams(params);

            AdManager.getInstance().createNativeBannerAd(this, "NB_MemoryBoost");
            adPresenter = null;

            LOG32.error("Create AdPresenter from AD_PRESENTER_MEMORY_BOOST_TOP_CARD is null");
        }
    }

    private void clickBoostButton() {
        // The animator calls back after a delay; the guard keeps a missing button from throwing.
        if (boostButton == null) {
            return;
        }

        boostButton.performClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 110 starts a fresh scan through the presenter, unless the activity is
        // already finishing. Every other code goes to the base class.
        if (requestCode == 110) {
            if (isFinishing()) {
                return;
            }

            getPresenter().onBoostComplete();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = this.getIntent();
        // When launched through start(), normal back handling closes this screen and the lock
        // screen is then shown again. Without the extra, only the normal handling runs.
        if (intent != null && intent.getBooleanExtra("extra_start_from_lock_screen", false)) {
            super.onBackPressed();

            LockScreenActivity.startLockScreen(this);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is set to show over the lock screen only when remote config does not ask
        // for the lock screen after the user is present.
        if (!RemoteConfigReader.isShowLockScreenAfterUserPresent()) {
            AppUtils.setShowOnLockScreen(this);
        }

        if (!BraviRoManager.getInstance(this).isBoostAvailable()) {
            // No needing to boost.
            // Start the CleanMemoryActivity without running the task.
            CleanMemoryActivity.startWithoutCleaning(this);
            this.finish();
            return;
        }

        setContentView(LayoutRes.activity_scan_memory);

        TitleBar titleBar = this.findViewById(IdRes.title_bar);

        List<TitleBar.TitleButtonInfo> btns = new ArrayList<>();
        btns.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(null), new TitleBar.TitleTextInfo(StringResources.desc_process_whitelist), new OpenWhiteListMainClickListener(this))); // Whitelist of the Boost selections

        TitleBar.Configurer titleBarConfigurer = titleBar.getConfigure();
        titleBarConfigurer.setTitle(TitleBar.TitleMode.View, getString(StringResources.title_phone_boost));
        // The button list is assigned before apply(), so the applied configuration includes the
        // whitelist button.
        titleBar.buttons = btns;
        titleBarConfigurer.setKeepAllButtons(TitleBar.TitleMode.View, true);
        titleBarConfigurer.setBackButton(new ScanMemoryCloseClickListener(this));

        titleBarConfigurer.apply();


        memoryAmountText = this.findViewById(IdRes.tv_title);
        memoryUnitText = this.findViewById(IdRes.tv_size_unit);

        grantPermissionView = this.findViewById(IdRes.v_grant_permission);
        grantPermissionView.setOnClickListener(new UsageAccessDialogClickListener(this));

        appsCountText = this.findViewById(IdRes.tv_apps_count);

        appsRecyclerView = this.findViewById(IdRes.rv_running_apps);
        appsRecyclerView.setHasFixedSize(true);
        appsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        appsAdapter = new RunningAppAdapter(this);
        // Selection must be on for the adapter to track picks; showAppsStopped also checks
        // selectionEnabled before notifying.
        appsAdapter.setSelectionEnabled(true);
        appsAdapter.itemClickListener = adapterListener;
        // This listener turns each selection change into the boost button state and label.
        appsAdapter.listener = selectionListener;
        appsRecyclerView.setAdapter(appsAdapter);

        boostButton = this.findViewById(IdRes.btn_boost);
        boostButton.setOnClickListener(new CleanMemoryClickListener(this));

        // Starts the first scan; the presenter cancels any earlier scan task before running a new
        // one.
        this.getPresenter().onBoostComplete();

        // Clears the reminder screen's dismissed flag each time this screen is created past the
        // availability check.
        OptimizeReminderActivity.dismissedByUser = false;
    }

    @Override
    public void onDestroy() {
        CommonUtils.checkActivity(this);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adPresenter != null) {
            adPresenter.onDisplay(ScanMemoryActivity.this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        CommonUtils.checkActivity(this);

        if (adPresenter != null) {
            adPresenter.onRelease(ScanMemoryActivity.this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The flag is reset before rescanning, so returning to the screen again does not trigger
        // another scan.
        if (resumeScanPending) {
            resumeScanPending = false;
            getPresenter().onBoostComplete();
        }
    }

    @Override
    public void hideBoostingView() {
        grantPermissionView.setVisibility(View.GONE);
    }

    @Override
    public void showAppsStopped(long size, final boolean isCountLimited, final List<RunningApp> runningApps) {
        // In count-limited mode the header shows the number of apps, for example 5 apps gives "5"
        // with the apps label, and the separate count is hidden. Otherwise the size is split into
        // an amount and a unit, and the count is shown beside it.
        if (isCountLimited) {
            memoryAmountText.setText(runningApps != null && !runningApps.isEmpty() ? String.valueOf(runningApps.size()) : "0");
            memoryUnitText.setText(StringResources.apps_count_without_number);
            appsCountText.setVisibility(View.GONE);
        } else {
            androidx.core.util.Pair<String, String> formatSize = TimeUtils.formatFileSize(size);

            memoryAmountText.setText((CharSequence) formatSize.first);
            memoryUnitText.setText((CharSequence) formatSize.second);
            appsCountText.setVisibility(View.VISIBLE);
            appsCountText.setText(runningApps != null && !runningApps.isEmpty() ? String.valueOf(runningApps.size()) : "0");
        }

        RunningAppAdapter adapter = appsAdapter;
        // The new list replaces the old one and the selection is emptied, so no entry from an
        // earlier scan stays selected.
        adapter.runningApps = runningApps;
        adapter.isSelectionLimited = isCountLimited;
        adapter.selectedApps.clear();
        if (adapter.selectionEnabled && adapter.hasSelection()) {
            adapter.notifyDataSetChanged();
            adapter.notifyListener();
        }
        // The list is redrawn in every case, whether or not the block above ran.
        appsAdapter.notifyDataSetChanged();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Dialog asking for usage access. The not-now button only calls onHostChanged. The grant
     * button opens the usage guide and sets resumeScanPending, so the scan reruns when the
     * activity starts again.
     */
    public static class GrantPermissionDialogFragment extends AlertDialogFragment<ScanMemoryActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getContext();

            // Build custom view
            View customView = View.inflate(context, wifi.boost.earn.R.layout.dialog_custom_view, null);

            // The app icon parts of the shared layout are hidden, leaving the CPU image and the
            // usage access message.
            customView.findViewById(IdRes.v_app_icon_line).setVisibility(View.GONE);
            ((ImageView) customView.findViewById(IdRes.iv_tip)).setImageResource(DrawableRes.img_vector_cpu);
            customView.findViewById(IdRes.iv_app_icon).setVisibility(View.GONE);
            ((TextView) customView.findViewById(IdRes.tv_desc)).setText(StringResources.dialog_msg_usage_access_to_boost);

            Button notNowBtn = customView.findViewById(IdRes.btn_negative);
            notNowBtn.setText(StringResources.not_now);
            notNowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHostChanged(getActivity());
                }
            });

            Button grantBtn = customView.findViewById(IdRes.btn_positive);
            grantBtn.setText(StringResources.grant);
            grantBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host can be null once the fragment has detached; the guide and the flag
                    // need the activity, so both are skipped then.
                    ScanMemoryActivity activity = (ScanMemoryActivity) getHost();
                    if (activity != null) {
                        PermissionGuide.openUsageGuide(activity);
                        activity.resumeScanPending = true;
                    }
                    onHostChanged(activity);
                }
            });

            Builder dialogBuilder = new Builder(getContext());
            // The title is hidden, so the dialog shows only the custom view.
            dialogBuilder.titleMode = View.GONE;
            dialogBuilder.customView = customView;
            return dialogBuilder.create();
        }
    }

}
