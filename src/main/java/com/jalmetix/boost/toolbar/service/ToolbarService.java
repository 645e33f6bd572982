/*
 * Keeps a foreground notification, id 180702 on the toolbar channel, that shows RAM use, CPU
 * temperature, Wi-Fi and flashlight state, and the larger of the download and upload counts.
 * onCreate creates the channel, registers wifiReceiver and the EventBus subscribers and starts the
 * foreground notification, and onDestroy undoes those steps. The Wi-Fi receiver and each event
 * handler store their values in fields and call updateNotification. That method rebuilds the views
 * from all the fields and reposts the notification unless the last post was too recent. Because
 * most of those fields are static, a recreated service starts with the last values seen in the
 * process.
 */
package com.jalmetix.boost.toolbar.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.StringResources;
import app.core.Logger;
import app.core.SharedInstance;
import app.tallarix.event.TemperatureReading;
import app.boost.core.braviro.data.MemoryStatusHolder;
import app.config.JalmeTixManager;
import app.obnemex.model.NetworkSpeedEvent;
import app.startup.helper.RemoteConfigReader;
import app.tracking.AnalyticsTracker;
import app.toolbar.notification.ToolbarIconRenderer;
import app.util3.FlagHolder;
import app.util4.DensityUtils;
import app.util4.ResidentService;
import device.rom.EmuiRom;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import wifi.boost.earn.R;

public class ToolbarService extends ResidentService
{
    /**
     * What a bind to this service hands out: gives the bound side the running service.
     */
    public interface ToolbarBinder
    {
        ToolbarService getService();
    }

    public static final Logger LOG = Logger.createWithTag(ToolbarService.class.getSimpleName());

    public Notification notification;
    public NotificationManager notificationManager;
    public WifiManager wifiManager;

    /**
     * Set in onCreate and passed to setWhen, so the notification's timestamp stays at the
     * service's start across rebuilds.
     */
    public long startTime = -1;
    /**
     * elapsedRealtime of the last successful post; 0 means no post yet, which lets the first
     * update through.
     */
    public long lastUpdateTime = 0;

    public static boolean wifiEnabled;
    public static boolean flashlightOn = false;
    public static volatile long rxBytes = 0;
    public static volatile long txBytes = 0;
    public static volatile float cpuTemperature = 0;
    public static volatile int ramUsage = 0;
    /**
     * Unlike the static fields, this one is reset to empty when the service is recreated.
     */
    public String networkName = "";

    @Override
    public void onCreate()
    {
        super.onCreate();
        LOG.debug("==> onCreate");

        startTime = System.currentTimeMillis();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null)
        {
            // When the Wi-Fi manager is unavailable, wifiEnabled keeps its previous value.
            wifiEnabled = wifiManager.isWifiEnabled();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager localNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (localNotificationManager != null)
            {
                // The channel id must match the "toolbar" id used in showNotification; sound and
                // vibration are turned off on the channel.
                NotificationChannel localNotificationChannel = new NotificationChannel("toolbar",
                        this.getString(StringResources.channel_name_toolbar), NotificationManager.IMPORTANCE_DEFAULT);
                localNotificationChannel.setSound(null, null);
                localNotificationChannel.enableVibration(false);
                localNotificationManager.createNotificationChannel(localNotificationChannel);
            }
        }

        IntentFilter intentFilter = new IntentFilter("action_switch_wifi");
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so action_switch_wifi is
            // accepted only from within this app.
            registerReceiver(wifiReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(wifiReceiver, intentFilter);
        }

        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        startForegroundNotification();
    }

    @Override
    public void onDestroy()
    {
        // Undoes what onCreate set up; unregisterReceiver needs the receiver that onCreate
        // registered.
        stopForeground(true);
        unregisterReceiver(wifiReceiver);

        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    public final void startForegroundNotification()
    {
        // showNotification fills the notification field, which startForeground below then posts
        // under the same id that every later update uses.
        showNotification(ToolbarIconRenderer.getInstance(this).createRemoteViews(ramUsage, wifiEnabled, flashlightOn));

        try
        {
            startForeground(180702, notification);
            if (notificationManager == null)
            {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.notify(180702, notification);
        }
        catch (Exception e)
        {
            LOG.error(e);

            SharedInstance.getInstance();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Every start command rebuilds the notification and reasserts the foreground state;
        // START_STICKY asks the system to recreate the service after it is killed.
        showNotification(ToolbarIconRenderer.getInstance(this).createRemoteViews(ramUsage, wifiEnabled, flashlightOn));

        try
        {
            startForeground(180702, notification);
        }
        catch (NullPointerException e)
        {
            LOG.error(e);

            SharedInstance.getInstance();
        }

        return START_STICKY;
    }

    public final void showNotification(RemoteViews remoteViews)
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "toolbar");

        boolean isNotificationIconInvisible = false;
        if (EmuiRom.isEmui())
        {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P)
            {
                isNotificationIconInvisible = true;
            }
        }

        builder.setCustomContentView(remoteViews);
        JalmeTixManager.getInstance().getListener();
        builder.setSmallIcon(R.drawable.se);
        // VISIBILITY_SECRET hides the notification on the lock screen, and PRIORITY_MIN gives it
        // the lowest rank where channels do not apply.
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setWhen(startTime);
        if (!(DensityUtils.isLowDensity() && Build.VERSION.SDK_INT == Build.VERSION_CODES.M))
        {
            builder.setContentText(null);
        }

        // Kept in the field so that startForeground and updateNotification post this same object.
        notification = builder.build();

        if (notificationManager != null)
        {
            notificationManager.notify(180702, notification);
        }
    }

    public final void updateNotification()
    {
        // Ignore too frequently updates.
        final long minUpdateInterval = RemoteConfigReader.getToolbarUpdateInterval();
        // A zero or negative interval from remote config turns throttling off. Example with a 2000
        // ms interval and the last post at 10000: an event at 11500 gives 1500 and is skipped,
        // while one at 12100 gives 2100 and goes through. A skipped event's values are already
        // stored, so the next update that passes shows them.
        if (lastUpdateTime > 0 && minUpdateInterval > 0)
        {
            long passedTime = SystemClock.elapsedRealtime() - lastUpdateTime;
            if (passedTime > 0 && passedTime < minUpdateInterval)
            {
                return;
            }
        }

        // Shows whichever count is larger: rx 500 and tx 200 pass 500 with the flag false; on a
        // tie, tx is passed with the flag true.
        final boolean isDownloadSpeedHigher = rxBytes > txBytes;
        showNotification(ToolbarIconRenderer.getInstance(this).createRemoteViews(ramUsage, wifiEnabled, flashlightOn));
        ToolbarIconRenderer.getInstance(this).notificationUpdater
                .updateNotification(ramUsage, cpuTemperature, wifiEnabled, flashlightOn, !isDownloadSpeedHigher,
                        isDownloadSpeedHigher ? rxBytes : txBytes, networkName);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
        {
            notificationManager.notify(180702, notification);
            // Only a successful post restarts the throttle window.
            lastUpdateTime = SystemClock.elapsedRealtime();
        }
    }

    public final BroadcastReceiver wifiReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null)
            {
                return;
            }

            String action = intent.getAction();
            if (action == null)
            {
                return;
            }

            LOG.debug(action);
            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
            {
                final int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN);
                // The enabling, disabling and unknown states all count as off.
                wifiEnabled = wifiState == WifiManager.WIFI_STATE_ENABLED;
                updateNotification();
            }
            else if (action.equals("action_switch_wifi"))
            {
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                Map<String, String> attribute = new HashMap<>();
                attribute.put("result", wifiEnabled ? "turn_off" : "turn_on");
                tracker.logEvent();

                // Toggles from the cached flag; the WIFI_STATE_CHANGED broadcast that follows is
                // what updates wifiEnabled and the notification.
                wifiManager.setWifiEnabled(!wifiEnabled);
            }
        }
    };

    public ResidentService.StateListener stateListener = new ResidentService.StateListener()
    {
    };

    /**
     * ThreadMode.MAIN runs every subscriber here on the main thread, the same thread that runs
     * wifiReceiver's onReceive, so these handlers do not race each other over updateNotification
     * and lastUpdateTime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlashlightStateUpdate(FlagHolder flagHolder)
    {
        flashlightOn = flagHolder.enabled;
        updateNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateUpdate(NetworkSpeedEvent networkSpeedEvent)
    {
        rxBytes = networkSpeedEvent.rxBytes;
        txBytes = networkSpeedEvent.txBytes;
        networkName = networkSpeedEvent.label;
        updateNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCpuTemperatureUpdate(TemperatureReading temperatureReading)
    {
        cpuTemperature = temperatureReading.celsius;
        updateNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRamUsageStateUpdate(MemoryStatusHolder memoryStatusHolder)
    {
        ramUsage = memoryStatusHolder.status.getUsedPercent();
        updateNotification();
    }
}
