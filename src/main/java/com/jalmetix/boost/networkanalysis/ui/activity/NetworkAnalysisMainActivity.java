/*
 * Shows live upload and download speed and a selectable list of apps with network traffic, and
 * sends the chosen apps to HibernateAppActivity. The bound presenter drives the screen through the
 * view callbacks (showSummary, showEmptyState, showMessage, setRefreshing, showPermissionRequest),
 * while onStart picks between a usage-access grant panel fed by EventBus speed events and the
 * presenter's loading path. The stop button's label and enabled state follow the adapter's
 * selection. A click on it steps through the overlay dialog, then the accessibility dialog, and
 * only when both permissions are held starts hibernation and closes the screen.
 */
package com.jalmetix.boost.networkanalysis.ui.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.batterysaver.ui.activity.HibernateAppActivity;
import com.jalmetix.boost.networkanalysis.ui.presenter.NetworkAnalysisMainPresenter;
import com.jalmetix.boost.networkanalysis.ui.view.CircleGradientView;
import com.welvelix.common.ui.view.TitleBar;

import app.R;
import app.util.PermissionGuide;
import app.util2.ReminderUtils;
import app.ui.activity.BaseActivity;
import app.selection.SelectableAdapter;
import app.network.util.NetworkNameProvider;
import app.obnemex.model.AppTraffic;
import app.obnemex.model.NetworkSpeedEvent;
import app.obnemex.model.NetworkStats2;
import app.obnemex.ui.listener.AllowClickListener;
import app.obnemex.ui.listener.BackClickListener;
import app.obnemex.ui.listener.WaveStopRunnable;
import app.obnemex.ui.listener.WaveUpdateListener;
import app.networkanalysis.ui.adapter.NetworkAppListAdapter;
import app.networkanalysis.ui.view.NetworkAnalysisMainView;
import app.networkanalysis.ui.view.NetworkAnalysisPresenterView;
import app.core.Logger;
import app.permission.CommonUtils;
import app.runtimepermission.RuntimePermissionManager;
import app.tracking.AnalyticsTracker;
import app.ui.dialog.AlertDialogFragment;
import common.ui.mvp.annotation.PresenterBinding;
import app.util4.TextFormats;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PresenterBinding(value = NetworkAnalysisMainPresenter.class)
public class NetworkAnalysisMainActivity extends BaseActivity<NetworkAnalysisPresenterView>
        implements NetworkAnalysisMainView, View.OnClickListener {

    public static final Logger LOG29 = Logger.create(NetworkAnalysisMainActivity.class);
    public static final String[] LOADING_DOTS =  {"     ", ".    ", ". .  ", ". . ."};

    /**
     * Set by onStart when it takes the presenter path, and cleared by the first showEmptyState
     * that follows, so only one empty result per start empties the list.
     */
    public boolean pendingReset = false;
    /**
     * Starts true and is set false by the first setRefreshing that plays the landing and wave
     * animations, so they run once per activity instance.
     */
    public boolean waveAnimationEnabled = true;
    public AnimationDrawable landingAnimation;
    public RuntimePermissionManager permissionRequester;
    public View previewView;
    public ImageView networkIconView;
    public TextView descriptionView;
    public CircleGradientView circleGradientView;
    public NetworkAppListAdapter appAdapter;
    public ValueAnimator waveAnimator;
    public TextView networkNameView;
    public TextView uploadSpeedView;
    public TextView downloadSpeedView;
    public View loadingView;
    public View usageGrantView;
    /**
     * Its text and enabled state are set by adapterChangeListener from the selected-app count;
     * showSummary and showPermissionRequest show or hide it.
     */
    public Button stopButton;

    /**
     * Dialog with a custom layout that asks for the draw-over-other-apps permission. Both buttons
     * call onHostChanged with the host activity, and the positive one first opens the overlay
     * guide. Its tag matches the one onStart dismisses.
     */
    public static class FloatWindowGrantDialogFragment extends AlertDialogFragment<NetworkAnalysisMainActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View dialogContentView = View.inflate(getContext(), R.layout.dialog_common_tip, null);
            ((ImageView)dialogContentView.findViewById(R.id.iv_tip)).setImageResource(R.drawable.img_vector_attention);
            ((ImageView)dialogContentView.findViewById(R.id.iv_app_icon)).setVisibility(View.GONE);
            ((TextView)dialogContentView.findViewById(R.id.tv_desc)).setText(R.string.dialog_msg_network_analysis_permission);
            Button nagativeBtn = dialogContentView.findViewById(R.id.btn_negative);
            nagativeBtn.setText(R.string.not_now);
            nagativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onHostChanged(getActivity());
                }
            });
            Button positiveBtn = dialogContentView.findViewById(R.id.btn_positive);
            positiveBtn.setText(R.string.th_continue);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    PermissionGuide.openOverlayGuide(getActivity());
                    onHostChanged(getActivity());
                }
            });
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            // The title area is hidden because the custom view carries its own icon and message.
            builder.titleMode = View.GONE;
            builder.customView = dialogContentView;
            return builder.create();
        }
    }

    /**
     * Dialog that asks for accessibility access. OK opens the accessibility guide and Not now
     * calls onHostChanged. The activity is null-checked in both buttons because the fragment may
     * no longer be attached when a button is pressed.
     */
    public static class AccessibilityGrantDialogFragment extends AlertDialogFragment<NetworkAnalysisMainActivity> {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getContext());
            builder.setTitle(R.string.dialog_title_applock_grant_usage_access);
            builder.messageResId = R.string.dialog_msg_network_analysis_accessibility_access;
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    NetworkAnalysisMainActivity activity = (NetworkAnalysisMainActivity) getActivity();
                    if(activity != null)
                        openAccessibilitySettings(activity);
                }
            });
            builder.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    NetworkAnalysisMainActivity activity = (NetworkAnalysisMainActivity) getActivity();
                    if(activity != null)
                        onHostChanged(activity);
                }
            });
            return builder.create();
        }

        /**
         * Runs after super.onStart, which shows the dialog, so its buttons exist by now. -2 is
         * DialogInterface.BUTTON_NEGATIVE, so only the Not now button is recolored gray.
         */
        @Override
        public void onStart() {
            super.onStart();
            Context context = getContext();
            if(context != null) {
                Button btn = ((AlertDialog) getDialog()).getButton(-2);
                btn.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }

    /**
     * Static so the dialog fragment can open the guide through its host activity without keeping a
     * reference of its own.
     */
    public static void openAccessibilitySettings(NetworkAnalysisMainActivity activity) {
        PermissionGuide.openAccessibilityGuide(activity);
    }

    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before updateSpeedText(0, 0) below, because that method writes
        // into the upload and download text views.
        setContentView(R.layout.activity_network_analysis_main);
        List<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(R.string.title_network_analysis));
        configure.setBackButton(new BackClickListener(this));
        titleBar.buttons = buttons;
        configure.apply();
        previewView = findViewById(R.id.v_preview);
        networkIconView = findViewById(R.id.iv_network);
        descriptionView = findViewById(R.id.tv_desc);
        circleGradientView = findViewById(R.id.v_circle_gradient);
        RecyclerView appsView = findViewById(R.id.rv_background_apps);
        appsView.setHasFixedSize(true);
        // 1 is the vertical orientation constant, and false keeps the normal item order.
        appsView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        (appAdapter = new NetworkAppListAdapter(this)).setSelectionEnabled(true);
        // adapterChangeListener is a field initializer, so it already exists here. Attaching it
        // before the adapter is shown lets any selection change update the stop button.
        appAdapter.listener = adapterChangeListener;
        appsView.setAdapter(appAdapter);
        networkNameView = findViewById(R.id.tv_network_name);
        uploadSpeedView = findViewById(R.id.tv_ups);
        downloadSpeedView = findViewById(R.id.tv_dps);
        // Shows zero speeds until the first summary or speed event arrives.
        updateSpeedText(0L, 0L);
        loadingView = findViewById(R.id.ll_loading);
        loadingView.setVisibility(View.VISIBLE);
        usageGrantView = findViewById(R.id.v_grant_usage);
        usageGrantView.setVisibility(View.GONE);
        ((Button)findViewById(R.id.btn_allow)).setOnClickListener(new AllowClickListener(this));
        stopButton = findViewById(R.id.btn_stop);
        stopButton.setOnClickListener(this);
        // Called only on a fresh start, not when the activity is being restored from saved state.
        if(savedInstanceState == null) {
            getPresenter().hideLoading();
        }
        // Prepare request location permission
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION};
        // The receiver registered here is unregistered in onDestroy, so the two must stay paired.
        permissionRequester = new RuntimePermissionManager(this, R.string.app_name);
        permissionRequester.registerReceiver();
        permissionRequester.startRequest(permissions, null, false, true);
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.checkInitialized();
    }

    /**
     * Records whether fine location is granted as an analytics parameter, then releases the
     * permission receiver before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        // Track location permission
        boolean hasPermission = permissionRequester.hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        AnalyticsTracker.EventParams.value1Param(String.valueOf(hasPermission));
        tracker.checkInitialized();

        if (permissionRequester != null) {
            permissionRequester.unregisterReceiver();
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, and only while onStart has registered this activity, which it
     * does only on the usage-not-granted path. txBytes fills the upload view and rxBytes the
     * download view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateUpdate(NetworkSpeedEvent event) {
        updateSpeedText(event.txBytes, event.rxBytes);
    }

    @Override 
    public void onStart() {
        super.onStart();
        CommonUtils.prepare(this);
        // On API 23 and above without usage access, the grant panel is shown and live speed comes
        // from EventBus. Otherwise, which includes every device below API 23, the presenter path
        // is taken and pendingReset is armed for showEmptyState.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionGuide.isUsageGranted(this)) {
            usageGrantView.setVisibility(View.VISIBLE);
            networkNameView.setText(NetworkNameProvider.getInstance(this).getNetworkName());
            // EventBus throws if a subscriber registers twice, and onStart can run again without
            // onDestroy, so the check is needed.
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            getPresenter().showLoading();
            pendingReset = true;
        }
        // Removes a permission dialog left open when the user comes back, for example after
        // returning from a settings screen.
        dismissDialog("GrantAccessibilityDialogFragment");
        dismissDialog("GrantFloatWindowDialogFragment");
    }

    @Override 
    public void onStop() {
        // Undoes the conditional registration in onStart. The check covers starts that took the
        // presenter path and never registered.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }


    /**
     * The activity is the context for the view interface.
     */
    @Override public Context getContext() {
        return this;
    }

    @Override 
    public void showSummary(boolean waveAnimeEnable, NetworkStats2 stats, Set<AppTraffic> selectedApps) {
        List<AppTraffic> apps = stats.apps;
        loadingView.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
        networkNameView.setText(NetworkNameProvider.getInstance(this).getNetworkName());
        appAdapter.showStats = waveAnimeEnable;
        List<AppTraffic> currentApps = appAdapter.apps;
        // True when the adapter has no list yet, or an empty one. Only then is the selection
        // replaced by the presenter's selectedApps and the listener notified, so a later summary
        // keeps whatever the user has ticked.
        boolean firstInit = currentApps == null || currentApps.isEmpty();
        if(firstInit) {
            appAdapter.setApps(apps);
            appAdapter.notifyDataSetChanged();
            appAdapter.selectedApps.clear();
            appAdapter.selectedApps.addAll(selectedApps);
            appAdapter.notifyListener();
        } else {
            appAdapter.setApps(apps);
        }
        appAdapter.notifyDataSetChanged();
        // When waveAnimeEnable is false, both speeds show as zero instead of the stats deltas.
        updateSpeedText(waveAnimeEnable ? stats.txDelta : 0, waveAnimeEnable ? stats.rxDelta : 0);
        // Auto-execute: trigger the stop button as if it was clicked.
        Intent intent = getIntent();
        // The extra is removed on first use, so only one summary clicks. The click
        // goes through onClick, so the permission dialogs still come first.
        if(intent != null && intent.getBooleanExtra("auto_execute", false)) {
            intent.removeExtra("auto_execute");
            // Returns before the click; the extra has already been removed.
            if(stopButton == null)
                return;
            stopButton.performClick();
        }
    }

    /**
     * Acts only on the first empty result after onStart armed pendingReset. A later call leaves
     * the list as it is.
     */
    @Override
    public void showEmptyState() {
        if (pendingReset) {
            pendingReset = false;
            // A null list is one of the cases showSummary's first-init check tests, but that check
            // reads the adapter's apps field, so it applies only if setApps stores the list there.
            appAdapter.setApps(null);
            appAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The message replaces the network name only while the adapter holds a non-empty list; with a
     * null or empty list it is dropped.
     */
    @Override 
    public void showMessage(String message) {
        List<AppTraffic> apps = appAdapter.apps;
        if(apps != null && !apps.isEmpty()) {
            networkNameView.setText(message);
        }
    }

    /**
     * With no apps the screen closes at once. Otherwise the landing and wave animations are
     * started on the first call only.
     */
    @Override 
    public void setRefreshing(boolean hasApps) {
        if (!hasApps) {
            finish();
            return;
        }
        if(waveAnimationEnabled) {
            previewView.setVisibility(View.VISIBLE);
            // Eight frames of 500 ms each make a 4000 ms one-shot run, the same length as the
            // delay before WaveStopRunnable is posted below.
            landingAnimation = new AnimationDrawable();
            landingAnimation.addFrame(this.getResources().getDrawable(R.drawable.img_network_analysis_landing_01), 500);
            landingAnimation.addFrame(this.getResources().getDrawable(R.drawable.img_network_analysis_landing_02), 500);
            landingAnimation.addFrame(this.getResources().getDrawable(R.drawable.img_network_analysis_landing_03), 500);
            landingAnimation.addFrame(this.getResources().getDrawable(R.drawable.img_network_analysis_landing_04), 500);
            landingAnimation.addFrame(this.getResources().getDrawable(R.drawable.img_network_analysis_landing_01), 500);
            landingAnimation.addFrame(this.getResources().getDrawable(R.drawable.img_network_analysis_landing_02), 500);
            landingAnimation.addFrame(this.getResources().getDrawable(R.drawable.img_network_analysis_landing_03), 500);
            landingAnimation.addFrame(this.getResources().getDrawable(R.drawable.img_network_analysis_landing_04), 500);
            landingAnimation.setOneShot(true);
            networkIconView.setBackground(landingAnimation);
            landingAnimation.start();
            if(waveAnimator == null) {
                // Built once and reused on later calls. It cycles through 0..4 every 2000 ms until
                // something stops it.
                waveAnimator = ValueAnimator.ofInt(0, 4).setDuration(2000);
                waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
                waveAnimator.addUpdateListener(new WaveUpdateListener(this));
            }
            waveAnimator.start();
            circleGradientView.setShudWave(true);
            // new Handler() binds to the calling thread's looper, so this must run on a thread
            // that has one, such as the UI thread.
            new Handler().postDelayed(new WaveStopRunnable(this), 4000);
            waveAnimationEnabled = false;
        }
    }

    /**
     * Negative inputs are clamped before formatting, so -5 is shown as the formatted size of 0
     * with "/s" added.
     */
    public final void updateSpeedText(long ups, long dps) {
        ups = ups < 0 ? 0 : ups;
        dps = dps < 0 ? 0 : dps;
        String upText = TextFormats.formatFileSize(ups) + "/s";
        String downText = TextFormats.formatFileSize(dps) + "/s";
        uploadSpeedView.setText(upText);
        downloadSpeedView.setText(downText);
    }

    /**
     * Despite its name, this switches the screen to its loading state: the grant panel and stop
     * button are hidden, the loading view is shown and the network name line shows the
     * fetching-speed text.
     */
    @Override 
    public void showPermissionRequest() {
        usageGrantView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
        networkNameView.setText(getString(R.string.desc_fetch_speed));
    }

    /**
     * For example, 3 selected apps give the btn_stop_apps string formatted with 3 and an enabled
     * button. With 0 selected the button reads Stop and is disabled.
     */
    public final SelectableAdapter.SelectionListener adapterChangeListener = new SelectableAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged(SelectableAdapter adapter) {
            int selectedCount = appAdapter.selectedApps.size();

            if (selectedCount > 0) {
                stopButton.setText(getString(R.string.btn_stop_apps, selectedCount));
                stopButton.setEnabled(true);
            } else {
                stopButton.setText(R.string.stop);
                stopButton.setEnabled(false);
            }
        }
    };

    /**
     * Each click moves at most one step: overlay permission, then accessibility permission, then
     * hibernation. The user has to click again after granting each permission.
     */
    @Override
    public void onClick(View v) {
        if(!PermissionGuide.isOverlayGranted(this)) {
            // Request draw float window permission
            if(!PermissionGuide.isOverlayGranted(this)) {
                // The tag matches the one onStart dismisses when the user comes back.
                new FloatWindowGrantDialogFragment().showHost(this, "GrantFloatWindowDialogFragment");
            }
        } else if(!PermissionGuide.isAccessibilityGranted(this)) {
            // Request accessibility service permission
            AccessibilityGrantDialogFragment fragment = new AccessibilityGrantDialogFragment();
            // Not cancelable, so the dialog closes only through OK or Not now.
            fragment.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("show_negative_button", true);
            fragment.setArguments(bundle);
            fragment.showHost(this, "GrantAccessibilityDialogFragment");
        } else {
            //goto hibernate page
            LOG29.info("goto HibernateAppActivity");
            Set<AppTraffic> selectedApps = appAdapter.selectedApps;
            // The adapter's own selection set is passed on, and its size is read right after for
            // the analytics count range.
            HibernateAppActivity.startNetworkHibernate(this, selectedApps);
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            AnalyticsTracker.EventParams.countParam(ReminderUtils.formatCountRange(selectedApps.size()));
            tracker.checkInitialized();
            // Hibernation started, close this page
            finish();
        }
    }
}
