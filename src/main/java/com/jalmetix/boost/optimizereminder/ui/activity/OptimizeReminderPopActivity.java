/*
 * Shows an optimize-reminder screen that keeps a static visibility flag, renders network speed
 * events into a text view with a remote-config throttle, and, when remote config enables it, runs
 * a 3-second countdown while resumed. Back presses and touches are handled according to the remote
 * reminder model string. On destroy it records an end time, unregisters from EventBus and any
 * local broadcast receiver, and may request an ad load for the stored dialog name.
 */
package com.jalmetix.boost.optimizereminder.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import app.core.Logger;
import app.ads2.AdManager;
import app.ui.mvp.base.MvpView;
import app.remoteconfig.ConfigManager;
import app.util4.TextFormats;
import app.startup.helper.RemoteConfigReader;
import app.ads.AdPresenter;
import app.ui.activity.BaseActivity;
import app.obnemex.model.NetworkSpeedEvent;
import app.dranero.button.DraneRoButtonAnimator;
import app.network.receiver.PlaceholderReceiver;
import app.optimize.reminder.ReminderCountDownTimer;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public final class OptimizeReminderPopActivity extends BaseActivity<MvpView> {

    public static final Logger logger = Logger.create(OptimizeReminderPopActivity.class);

    public final AdPresenter lifecycleHelper = new AdPresenter();

    public PlaceholderReceiver localReceiver;

    public AppCompatTextView reminderText;
    public AppCompatTextView speedText;
    /**
     * Static, so it is shared by every instance: set true in onStart and false in onStop, so it
     * reflects whichever instance changed it last.
     */
    public static boolean isForeground = false;
    public CountDownTimer countDownTimer;

    public String reminderType;
    public String dialogName;
    /**
     * Elapsed-realtime timestamp of the last rendered speed; 0 means nothing has been shown yet,
     * so the first event skips the throttle check.
     */
    public long lastSpeedUpdateTime = 0;

    @Override
    public void onStart() {
        super.onStart();
        isForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
    }

    /**
     * Shows whichever direction has more bytes, with an up or down arrow. Example: txBytes 2048
     * and rxBytes 512 give an up arrow with the formatted 2048; equal values fall to the receive
     * branch. With an interval of 1000 and a last update at 5000, an event at 5600 (elapsed 600)
     * is dropped, while a non-positive elapsed value is not.
     */
    public void updateNetworkSpeed(NetworkSpeedEvent event) {
        if (event == null) {
            logger.warn("updateNetworkSpeed ===> event == null");
            return;
        }

        if (speedText == null) {
            return;
        }
        long interval = RemoteConfigReader.getToolbarUpdateInterval();
        if (lastSpeedUpdateTime > 0 && interval > 0) {
            long elapsed = SystemClock.elapsedRealtime() - lastSpeedUpdateTime;
            // Skip updates that arrive within the configured interval
            if (elapsed > 0 && elapsed < interval) {
                return;
            }
        }
        String downloadSpeedStr = "";
        if (event.txBytes > event.rxBytes) {
            downloadSpeedStr = "\u2191" + TextFormats.formatFileSize(event.txBytes) + "/S";
        } else {
            downloadSpeedStr = "\u2193" + TextFormats.formatFileSize(event.rxBytes) + "/S";
        }
        speedText.setText(downloadSpeedStr);
        // Stamped only after a shown update, so dropped events do not push the window forward.
        lastSpeedUpdateTime = SystemClock.elapsedRealtime();
    }

    /**
     * EventBus delivers on the main thread, so the text view is updated from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateUpdate(NetworkSpeedEvent event) {
        updateNetworkSpeed(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the config manager to refresh before the task check and finish().
        ConfigManager.getInstance().refresh();
        if (DraneRoButtonAnimator.getInstance().selectedItem != null) {
            throw new NullPointerException();
        }
        logger.warn("findCurrentTask ===> task == null");
        finish();
    }

    @Override
    public void onBackPressed() {
        // In Model2 the back press is consumed and only logged, so the screen stays open; other
        // models do the default back handling and record when the reminder was last shown.
        if ("Model2".equals(RemoteConfigReader.getOptimizeReminderModel())) {
            logger.info("onBackPressed ===> checkRemoteIsModel2");
        } else {
            getOnBackPressedDispatcher().onBackPressed();
            DraneRoButtonAnimator.InstanceHolder.instance.lastShowReminderTime = System.currentTimeMillis();
            logger.info("onBackPressed ===> updateLatestShowReminderTime");
        }
    }

    @Override
    public void onDestroy() {
        // The end time is recorded before any teardown runs.
        DraneRoButtonAnimator.getInstance().endTime = System.currentTimeMillis();

        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);

        if (localReceiver != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
            // Cleared so a later pass does not unregister the same receiver again.
            localReceiver = null;
        }
        super.onDestroy();
        lifecycleHelper.onDestroy(this);

        if (!TextUtils.isEmpty(dialogName)) {
            // The ad is loaded for the Wi-Fi status dialog name in every case, and for any other
            // non-empty name only when the countdown is disabled.
            if (dialogName.equals("NB_WifiStatusDialog") || !RemoteConfigReader.isOptimizeRemindCountDownEnabled()) {
                AdManager.getInstance().loadAd(this, dialogName);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleHelper.onResume(this);
        if (RemoteConfigReader.isOptimizeRemindCountDownEnabled()) {
            // A new timer is built on each resume: 3000 ms in total, ticking every 1000 ms.
            countDownTimer = new ReminderCountDownTimer(this, 3000, 1000);
            countDownTimer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleHelper.onPause(this);

        if (countDownTimer != null){
            // Cancelled so the countdown does not run while the screen is paused; the next
            // onResume replaces the reference.
            countDownTimer.cancel();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed for the Model2, Model3 and Model4 reminder styles
        boolean isTwoEerge = "Model2".equals(RemoteConfigReader.getOptimizeReminderModel())
                || "Model3".equals(RemoteConfigReader.getOptimizeReminderModel())
                || "Model4".equals(RemoteConfigReader.getOptimizeReminderModel());
        // For Model2, Model3 and Model4 every touch returns true without reaching the default
        // handling; other models defer to the superclass.
        if (isTwoEerge) {
            logger.info("onTouchEvent ===> checkIsTriggerWithOutside");
            if (DraneRoButtonAnimator.InstanceHolder.instance.selectedItem != null) {
                throw new NullPointerException();
            }
            logger.info("triggerOptimize ===> not click");
            return true;
        }
        return super.onTouchEvent(event);
    }

}
