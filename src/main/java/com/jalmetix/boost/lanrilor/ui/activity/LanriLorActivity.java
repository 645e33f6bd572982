/*
 * Charging monitor screen that shows battery level, charge status, charge time, total charge
 * gained, and either remaining charge time or overcharge time. It also offers a boost when a scan
 * finds running apps. onCreate builds the views unless one of three other screens is already
 * showing. onStart registers for LanriLor charge events, refreshes the figures and starts a scan,
 * and onStop undoes both. updateStatus reads the LanriLor singleton and BatteryStatusReader on
 * each call, and charge events trigger it again while the screen is not paused.
 */
package com.jalmetix.boost.lanrilor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetix.boost.torrenor.ui.activity.TorreNorActivity;
import com.jalmetix.boost.lanrilor.ui.view.ChargingBatteryView;
import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;
import com.jalmetix.boost.optimizereminder.ui.activity.OptimizeReminderPopActivity;
import com.jalmetix.boost.braviro.model.RunningApp;
import com.welvelix.wifimaster.main.ui.activity.MainActivity;

import app.R;
import app.torrenor.scan.ScanTask;
import app.charge.monitor.BatteryPrefs;
import app.charge.monitor.BatteryStatusReader;
import app.charge.monitor.LanriLor;
import app.lanrilor.model.ChargeSpeed;
import app.lanrilor.ui.listener.BoostClickListener;
import app.lanrilor.ui.listener.OpenSettingClickListener;
import app.lanrilor.ui.listener.ToMainClickListener;
import app.ui.activity.BaseActivity;
import app.config.JalmeTixManager;
import app.boost.braviro.BraviRoManager;
import app.core.Logger;
import app.core.TaskExecutor;
import app.ads2.AdManager;
import ads.presenter.NativeAdPresenter;
import app.tracking.AnalyticsTracker;
import app.util4.TextFormats;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LanriLorActivity extends BaseActivity {

    public static final Logger LOG20 = Logger.getLogger(LanriLorActivity.class);

    /**
     * Static, so other code can check whether this screen is visible without holding a reference
     * to it. It is set in onStart and cleared in onStop.
     */
    public static boolean isInForeground = false;

    public View mainCard;
    public TextView commentView;
    public TextView statusView;
    public TextView chargeTimeView;
    public TextView totalChargeView;
    public TextView overchargeView;
    public View boostArea;
    public TextView boostSuggestView;
    public View boostButton;

    public NativeAdPresenter adPresenter;

    public ScanTask scanTask;

    /**
     * The boost area stays hidden unless the scan returns at least one running app. The button
     * then receives those same apps.
     */
    public final ScanTask.ScanCallback scanCallback = new ScanTask.ScanCallback() {
        @Override
        public void onScanStart(String usageApp) {
            LOG20.info("==> onScanStart");
        }

        @Override
        public void onScanComplete(long currentTime, boolean usageApp, List<RunningApp> runningApps) {
            LOG20.info("==> onScanComplete, memoryToFree: " + currentTime + ", isAppMode: " + usageApp);
            if (runningApps != null && !runningApps.isEmpty()) {
                // The plural is chosen by the app count and the result is parsed as HTML, so the
                // string can carry markup.
                boostSuggestView.setText(Html.fromHtml(getResources()
                        .getQuantityString(R.plurals.text_improve_charge_speed_suggest, runningApps.size(), runningApps.size())));
                boostArea.setVisibility(View.VISIBLE);
                boostButton.setOnClickListener(new BoostClickListener(LanriLorActivity.this, runningApps));
            }
        }
    };

    @Override
    public void onBackPressed() {
        finish();

        JalmeTixManager.getInstance().getListener();

        MainActivity.openMainPageIfNeeded(this);
    }

    /**
     * Delivered on the main thread because it touches views. Events that arrive while paused are
     * dropped, and the figures catch up on the next event after resuming or on the next onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChargeStatusChanged(LanriLor.ChargeStatusEvent event) {
        // Ignore if hidden
        if (isPaused()) {
            return;
        }

        // State has changed, update status
        updateStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the screen opens with no transition animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        // If TorreNorActivity is showing, quit
        if (TorreNorActivity.isShowing) {
            LOG20.info("TorreNorActivity is showing");
            finish();
            return;
        }

        if (OptimizeReminderPopActivity.isForeground) {
            LOG20.info("OptimizeReminderPopActivity is showing");
            finish();
            return;
        }

        if (LockScreenActivity.isShowing) {
            LOG20.info("LockScreenActivity is showing");
            finish();
            return;
        }

        setContentView(R.layout.activity_charge_monitor);

        mainCard = findViewById(R.id.cv_main);
        commentView = findViewById(R.id.tv_charging_status_comment);
        statusView = findViewById(R.id.tv_charging_status_value);
        chargeTimeView = findViewById(R.id.tv_charge_time_value);
        totalChargeView = findViewById(R.id.tv_total_charge_value);
        overchargeView = findViewById(R.id.tv_overcharge_value);
        ImageView closeButton = findViewById(R.id.iv_close);
        ImageView settingButton = findViewById(R.id.iv_setting);

        closeButton.setOnClickListener(new ToMainClickListener(this));
        settingButton.setOnClickListener(new OpenSettingClickListener(this));

        boostArea = findViewById(R.id.v_boost_area);
        boostArea.setVisibility(View.GONE);
        boostSuggestView = boostArea.findViewById(R.id.tv_charge_boost_suggest);
        boostButton = findViewById(R.id.btn_boost);

        // Set battery level
        int batteryLevel = BatteryStatusReader.getBatteryLevel(this);
        ChargingBatteryView chargingBatteryView = findViewById(R.id.charging_battery);
        chargingBatteryView.setBatteryPercentage(batteryLevel);

        // Hiding the card, starting the slide-in animation and then showing it makes the card
        // enter from the left.
        mainCard.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        mainCard.startAnimation(animation);
        mainCard.setVisibility(View.VISIBLE);

        String chargeTime = LanriLor.getInstance(this).getChargeTimeText();
        chargeTimeView.setText(chargeTime);

        // Placeholders until updateStatus fills these fields in onStart.
        overchargeView.setText("--");
        totalChargeView.setText("--");

        if (adPresenter != null) {
            adPresenter.destroy(this);
        }

        LinearLayout adContainer = findViewById(R.id.ll_ad_container);
        adContainer.setVisibility(View.GONE);

        final AdManager adManager = AdManager.getInstance();

        adManager.createNativeBannerAd(this, "NB_LanriLor");

        adPresenter = null;

        LOG20.debug("Create AdPresenter from AD_PRESENTER_CHARGE_MONITOR_PAGE is null");

        startScan();

        AnalyticsTracker.getInstance().checkInitialized();
    }

    @Override
    public void onStart() {
        super.onStart();

        // This check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        updateStatus();

        startScan();
        isInForeground = true;
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        // The scan is cancelled and its reference dropped when the screen is hidden; onStart
        // starts a fresh one.
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }
        isInForeground = false;
        super.onStop();
    }

    public final void startScan() {
        // When boosting is not available, no scan starts and the boost area stays hidden.
        if (!BraviRoManager.getInstance(this).isBoostAvailable()) {
            return;
        }
        scanTask = new ScanTask(this);
        scanTask.callback = scanCallback;
        TaskExecutor.execute(scanTask, new Void[0]);
    }

    /**
     * Recomputes every figure from LanriLor on each call and keeps nothing between calls, so it
     * can run on every charge event.
     */
    public final void updateStatus() {
        String text = null;
        // Status
        ChargeSpeed status = ChargeSpeed.Good;
        LanriLor lanriLor = LanriLor.getInstance(LanriLorActivity.this);
        String chargeTime = lanriLor.getChargeTimeText();
        chargeTimeView.setText(chargeTime);

        // TOTAL CHARGE
        if (lanriLor.chargeStatusData != null && lanriLor.chargeStatusData.startPercent >= 0) {
            if (BatteryStatusReader.isCharging(lanriLor.context)) {
                int lastPercent = BatteryStatusReader.getBatteryLevel(lanriLor.context);
                if (lastPercent < 0) {
                    totalChargeView.setText("--");
                } else {
                    int totalCharge = lastPercent - lanriLor.chargeStatusData.startPercent;
                    text = "0%";
                    if (totalCharge > 0) {
                        text = totalCharge + "%";
                    }
                    totalChargeView.setText(text);
                }
            } else if (lanriLor.chargeStatusData.endPercent >= 0) {
                totalChargeView.setText((lanriLor.chargeStatusData.endPercent - lanriLor.chargeStatusData.startPercent) + "%");
            } else {
                totalChargeView.setText("0%");
            }
        } else {
            totalChargeView.setText("0%");
        }
        // OVERCHARGE / REMAINING CHARGE TIME
        TextView tv_overchar_label = findViewById(R.id.tv_overcharge_label);
        // A negative value shows -- under the remaining-time label. Zero switches the label to
        // overcharge, and a positive value shows the remaining time.
        int remainingChargeTime = lanriLor.getRemainingChargeTime();

        if (remainingChargeTime < 0) {
            tv_overchar_label.setText(R.string.remaining_charge_time);
            overchargeView.setText("--");
        } else {
            String duration;
            if (remainingChargeTime == 0) {
                tv_overchar_label.setText(R.string.overcharge);
                long overchargeTime;
                // Overcharge time is now minus lastFullTime. A missing record, a lastFullTime of 0
                // or less, or a clock earlier than lastFullTime shows 0h0m instead.
                if (lanriLor.chargeStatusData != null && lanriLor.chargeStatusData.lastFullTime > 0
                        && (overchargeTime = System.currentTimeMillis() - lanriLor.chargeStatusData.lastFullTime) >= 0)
                    duration = TextFormats.formatTime(overchargeTime);
                else
                    duration = "0h0m";

                overchargeView.setText(duration);
            } else {
                tv_overchar_label.setText(R.string.remaining_charge_time);
                // The value is multiplied by 60 before formatting. If the result has two or more
                // colons, the part after the last one is dropped, so 1:05:00 becomes 1:05; a
                // single colon or none leaves the text unchanged.
                duration = TextFormats.formatDuration(remainingChargeTime * 60, true);
                int pos = duration.indexOf(':');
                int last = duration.lastIndexOf(':');
                text = duration;

                if (pos < last) {
                    text = duration.substring(0, duration.lastIndexOf(':'));
                }
                overchargeView.setText(text);
            }
        }

        // Status falls back to Good when no record exists. Any value other than Good or Slow is
        // shown as overcharge.
        LanriLor.ChargeStatusData statusData = LanriLor.getInstance(this).chargeStatusData;

        if (statusData == null) {
            LanriLor.LOGGER.warn("mChargeStatusData is null. Return Good status.");
        } else {
            status = statusData.status;
        }

        if (status == ChargeSpeed.Good) {
            statusView.setTextColor(getResources().getColor(R.color.charge_good));
            statusView.setText(R.string.good);
            showOverchargeAlert(false);
        } else if (status == ChargeSpeed.Slow) {
            statusView.setTextColor(getResources().getColor(R.color.charge_slow));
            statusView.setText(R.string.slow);
            showOverchargeAlert(false);
        } else {
            statusView.setTextColor(getResources().getColor(R.color.charge_overcharge));
            statusView.setText(R.string.overcharge);
            // The enable-alert link appears only while the overcharge alert preference is off, and
            // an unset preference counts as off.
            boolean isOverchargeAlert = BatteryPrefs.prefs.getBoolean(LanriLor.getInstance(this).context, "overcharge_alert_enabled", false);
            if (!isOverchargeAlert) {
                showOverchargeAlert(true);
            } else {
                showOverchargeAlert(false);
            }
        }
    }

    /**
     * Always makes the comment line visible. show chooses between the alert link and the current
     * battery level.
     */
    public final void showOverchargeAlert(boolean show) {
        commentView.setVisibility(View.VISIBLE);
        if (show) {
            // Tapping opens LanriLorSettingActivity with prompt_enable_overcharge_alert set to
            // true.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LanriLorActivity.this, LanriLorSettingActivity.class);
                    intent.putExtra("prompt_enable_overcharge_alert", true);
                    startActivity(intent);
                }
            };
            String tip = getString(R.string.enable_alert);
            SpannableString spannableString = new SpannableString(tip);
            // The span covers the whole tip. LinkMovementMethod is needed for the TextView to pass
            // taps on to a ClickableSpan.
            spannableString.setSpan(clickableSpan, 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentView.setText(spannableString);
            commentView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // SHOW BATTERY LEVEL
            int currentLevel = BatteryStatusReader.getBatteryLevel(this);
            String label = currentLevel + "%";
            commentView.setText(getString(R.string.current_battery, label));
        }
    }

}
