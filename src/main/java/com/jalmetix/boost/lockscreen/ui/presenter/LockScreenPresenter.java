/*
 * Keeps the lock screen view supplied with battery and weather data. showLoading reads battery
 * state from the sticky battery broadcast and pushes it to the view through setBoostState. It runs
 * again whenever the power connect/disconnect receiver fires or the LanriLor charge listener calls
 * back; the LanriLor path goes through postBatteryUpdate. showResult and hideLoading feed weather
 * into view.showDialog, either from the cached detail string in AppPrefs or from a WeatherService
 * refresh. registerPowerListeners and unregisterPowerListeners are meant to be called as a pair
 * while a view is attached, since both return early without one.
 */
package com.jalmetix.boost.lockscreen.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import app.torrenor.view.TorreNorPresenterView;
import app.torrenor.view.TorreNorView;
import app.charge.monitor.LanriLor;
import common.ui.mvp.presenter.BasePresenter;
import app.lockscreen.WeatherService;
import app.util.AppPrefs;
import app.util.CommonUtils;

public class LockScreenPresenter extends BasePresenter<TorreNorPresenterView> implements TorreNorView {

    public BroadcastReceiver powerReceiver;
    public LanriLor.ChargeStatusListener powerCallback;

    public LockScreenPresenter() {
        powerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Connecting or disconnecting power re-reads the battery state; the received
                // intent itself is ignored.
                showLoading();
            }
        };

        // Charge monitor callbacks go through postBatteryUpdate, so showLoading is run via
        // CommonUtils.mainHandler rather than on the caller's thread.
        powerCallback = () -> postBatteryUpdate();
    }

    @Override
    public void showLoading() {
        TorreNorPresenterView view = attachedView;
        if (view == null) {
            return;
        }

        Context context = view.getContext();

        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything, so there is nothing to unregister later.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if(intent == null){
            return;
        }

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging, so a plugged-in full battery still asks LanriLor for
        // a remaining time.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

        int progress = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Scales the level to 0 to 100; for example, level 45 of scale 50 gives 45 * 100 / 50 =
        // 90.
        int percent = (int) (progress * 100f / scale);

        // The view receives -1 when the battery is not charging.
        int chargingTime = -1;
        if(isCharging) {
            chargingTime = LanriLor.getInstance(context).getRemainingChargeTime();
        }

        view.setBoostState(isCharging, percent, chargingTime);
    }

    @Override
    public void showResult() {
        TorreNorPresenterView view = attachedView;
        if (view == null) {
            return;
        }
        String detailInfo = AppPrefs.getWeatherDetailInfo(view.getContext());
        // Nothing is shown when no weather detail has been cached yet.
        if (!TextUtils.isEmpty(detailInfo)) {
            view.showDialog(WeatherService.getInstance().parseWeatherInfo(detailInfo));
        }
    }

    @Override
    public void hideLoading() {
        TorreNorPresenterView view = attachedView;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        // Without a network neither the cache nor a refresh is used, so the view keeps whatever it
        // already shows.
        if (!CommonUtils.isNetworkConnected(context)) {
            return;
        }

        String detailInfo = AppPrefs.getWeatherDetailInfo(context);
        long lastRequestTime = AppPrefs.config.getLong(context, "request_weather_detail_last_time", 0L);
        // Reuse the cached weather if it was requested within the last hour
        if (System.currentTimeMillis() - lastRequestTime < 3600000L && !TextUtils.isEmpty(detailInfo)) {
            view.showDialog(WeatherService.getInstance().parseWeatherInfo(detailInfo));
            return;
        }

        // The cache is missing or older than an hour, so WeatherService is asked for fresh data;
        // the callback writes to the view captured above.
        WeatherService.getInstance().refreshLocation(context, weatherInfo -> view.showDialog(weatherInfo), false);
    }

    public void cancelWeatherRequest() {
        WeatherService.getInstance().cancelPendingCall();
    }

    public void registerPowerListeners() {
        TorreNorPresenterView view = attachedView;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(powerReceiver, filter);

        LanriLor lanriLor = LanriLor.getInstance(view.getContext());
        // The contains check keeps repeated registration from adding the same callback twice to
        // the shared LanriLor listener list.
        if (!lanriLor.listeners.contains(powerCallback)) {
            lanriLor.listeners.add(powerCallback);
        }
    }

    public void unregisterPowerListeners() {
        TorreNorPresenterView view = attachedView;
        if (view == null) {
            return;
        }
        view.getContext().unregisterReceiver(powerReceiver);
        LanriLor lanriLor = LanriLor.getInstance(view.getContext());
        if (lanriLor.listeners.contains(powerCallback)) {
            lanriLor.listeners.remove(powerCallback);
        }
    }

    public void postBatteryUpdate() {
        // Defers showLoading to CommonUtils.mainHandler instead of running it directly in the
        // caller.
        CommonUtils.mainHandler.post(this::showLoading);
    }
}
