/*
 * Runs the network analysis screen's monitoring: it tracks connectivity, checks the phone-state
 * permission and starts or stops a repeating scan on a ScanController. bindView creates the
 * controller and permission manager and registers both receivers, and onDropView undoes this.
 * showLoading takes its first traffic snapshot on a background thread and then schedules a
 * ScanTimerTask. onStop and onDropView stop that timer. A generation counter under timerLock lets
 * a stop cancel a start whose background thread has not yet scheduled its task. The connectivity
 * receiver and the permission callback report back to whichever view is attached when they fire.
 */
package com.jalmetix.boost.networkanalysis.ui.presenter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import app.StringResources;
import app.network.util.NetworkNameProvider;
import app.network.monitor.ScanController;
import app.network.monitor.ScanTimerTask;
import app.obnemex.model.NetworkStats2;
import app.networkanalysis.ui.view.NetworkAnalysisMainView;
import app.networkanalysis.ui.view.NetworkAnalysisPresenterView;
import app.core.Logger;
import app.runtimepermission.RuntimePermissionManager;
import common.ui.mvp.presenter.BasePresenter;

import java.util.List;
import java.util.Timer;

public class NetworkAnalysisMainPresenter extends BasePresenter<NetworkAnalysisMainView> implements NetworkAnalysisPresenterView, ScanController.ScanListener {
    public static final Logger logger = Logger.create(NetworkAnalysisMainPresenter.class);

    public Handler handler;
    public ScanController speedMonitor;
    /**
     * Starts true and changes only on a connectivity broadcast, when the current network name is
     * compared with the no-network text.
     */
    public boolean connected = true;
    public RuntimePermissionManager permissionHelper;
    /**
     * The only permission that hideLoading checks and requests.
     */
    public String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
    /**
     * timerLock guards timerGeneration and every start or stop of speedMonitor's timer; each start
     * and each stop increments the generation, so a pending start holding an older number knows it
     * has been superseded.
     */
    private final Object timerLock = new Object();
    private int timerGeneration;

    /**
     * This receiver is registered in bindView and unregistered in onDropView, so those two
     * calls must stay paired.
     */
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            // The constant is the receiver of equalsIgnoreCase, so an intent with a null action
            // simply fails the test.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
                NetworkAnalysisMainView view = NetworkAnalysisMainPresenter.this.attachedView;
                // Broadcasts that arrive while no view is attached are dropped and leave connected
                // unchanged.
                if (view == null) {
                    return;
                }

                String noNet = view.getContext().getString(StringResources.desc_no_network);
                String netName = NetworkNameProvider.getInstance(context).getNetworkName();
                // Example: if the provider returns the same text as desc_no_network, in any letter
                // case, connected becomes false; any other name makes it true, and the name is
                // shown in both cases.
                connected = !noNet.equalsIgnoreCase(netName);
                view.showMessage(netName);
            }
        }
    };

    public final RuntimePermissionManager.PermissionResultCallback permissionCallback = new RuntimePermissionManager.PermissionResultCallback() {
        @Override
        public void onResult(List<String> permissionGranted, List<String> permissionDenied, boolean alwaysDenied) {
            NetworkAnalysisMainView view = NetworkAnalysisMainPresenter.this.attachedView;
            if (view == null) {
                return;
            }

            // The third argument carries the request's all-granted result (finishWithGrantResult),
            // so a grant turns refreshing on, as on the already-granted path.
            view.setRefreshing(alwaysDenied);
        }
    };

    /**
     * Shows the permission request, then starts monitoring on a new thread so that collecting the
     * first snapshot does not run on the calling thread.
     */
    @Override
    public void showLoading() {
        NetworkAnalysisMainView view = attachedView;
        if (view == null) {
            return;
        }

        logger.log("==> startNetworkAnalysis");
        view.showPermissionRequest();

        final int generation;
        synchronized (timerLock) {
            // The generation is taken before the thread starts; a later stopTimer or showLoading
            // call bumps it and so voids this start.
            generation = ++timerGeneration;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 1. Log initial summary
                NetworkStats2 summary = NetworkNameProvider.getInstance(view.getContext()).state.collectRunningApps();
                logger.log(new StringBuilder("Init Summary speed")
                        .append(summary.rxDelta).append(" ")
                        .append(summary.txDelta).append(" ")
                        .append(summary.lastRxTotal).append(" ")
                        .append(summary.lastTxTotal).toString());

                // 2. Start timer
                synchronized (timerLock) {
                    if (generation != timerGeneration) {
                        return;
                    }
                    ScanController monitor = speedMonitor;
                    // A running timer is stopped before a new task is installed, and if no timer
                    // is left afterwards a fresh Timer is created, so repeated starts reuse the
                    // same controller.
                    if (monitor.timer != null) {
                        monitor.stop();
                    }
                    if (monitor.timer == null) {
                        monitor.timer = new Timer();
                    }
                    // The first snapshot becomes the controller's result before the task is built.
                    monitor.result = summary;
                    ScanTimerTask task = new ScanTimerTask(monitor);
                    monitor.timerTask = task;
                    Timer timer = monitor.timer;
                    if (timer != null) {
                        // The first tick comes 1000 ms after scheduling and then one every 2000
                        // ms: at 1 s, 3 s, 5 s and so on.
                        timer.schedule(task, 1000L, 2000L);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * If READ_PHONE_STATE is already held, turns refreshing on at once; otherwise it requests the
     * permission and leaves the outcome to permissionCallback.
     */
    @Override
    public void hideLoading() {
        NetworkAnalysisMainView view = attachedView;
        if (view == null) {
            return;
        }

        boolean hasPermissions = permissionHelper.hasPermissions(permissions);
        if (hasPermissions) {
            view.setRefreshing(true);

        } else {
            permissionHelper.requestPermissions(permissions, permissionCallback);
        }
    }

    /**
     * Undoes bindView: it detaches the presenter as scan listener, stops the timer and unregisters
     * both the connectivity receiver and the permission manager's receiver.
     */
    @Override
    public void onDropView() {
        NetworkAnalysisMainView view = attachedView;
        if (view == null) {
            return;
        }

        speedMonitor.listener = null;
        stopTimer();

        view.getContext().unregisterReceiver(networkReceiver);
        permissionHelper.unregisterReceiver();
    }

    /** Stops the timer and voids any start that a background thread has not yet scheduled. */
    private void stopTimer() {
        synchronized (timerLock) {
            timerGeneration++;
            speedMonitor.stop();
        }
    }

    /**
     * Stops the scan and shows the empty state, but keeps the listener and receivers, so a later
     * showLoading can start scanning again.
     */
    @Override
    public void onStop() {
        NetworkAnalysisMainView view = attachedView;
        if (view == null) {
            return;
        }

        stopTimer();

        view.showEmptyState();
    }

    /**
     * Creates the controller and permission manager that the other methods dereference, so this
     * has to run before them.
     */
    @Override
    public void bindView(NetworkAnalysisMainView view) {
        handler = new Handler();
        speedMonitor = new ScanController(view.getContext());
        speedMonitor.listener = this;

        permissionHelper = new RuntimePermissionManager(view.getContext(), StringResources.title_network_analysis);
        permissionHelper.registerReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        view.getContext().registerReceiver(networkReceiver, intentFilter);
    }
}
