/*
 * Reads the battery state from the sticky ACTION_BATTERY_CHANGED broadcast. getBatteryInfo turns
 * that snapshot into a BatteryInfo of localized health and status strings plus numeric level,
 * capacity, voltage and temperature. getBatteryLevel and isCharging each re-read the same
 * broadcast for a single value. Each method registers and unregisters its own receiver, so nothing
 * is kept between calls.
 */
package app.charge.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.StringResources;
import app.util.AppReceiver;
import app.core.Logger;
import common.text.StringUtils;

public class BatteryStatusReader {
    public static final Logger log = Logger.forClass(BatteryStatusReader.class);

    /**
     * Returns null when no battery broadcast is available; otherwise every field is filled, with
     * -1, 0 or null standing for data the intent or the system did not supply.
     */
    public static BatteryInfo getBatteryInfo(Context context) {
        BatteryInfo batteryInfo = new BatteryInfo();
        String health = null;
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // Registering for a sticky action returns its last broadcast at once, so the receiver is
        // removed straight away; only that one snapshot is needed.
        AppReceiver receiver = new AppReceiver();
        Intent intent = context.registerReceiver(receiver, intentFilter);
        context.unregisterReceiver(receiver);
        if (intent == null) {
            return null;
        }

        // Health codes not listed below leave health null.
        switch (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                health = context.getString(StringResources.cold);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                health = context.getString(StringResources.dead);
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                health = context.getString(StringResources.good);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                health = context.getString(StringResources.overheat);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                health = context.getString(StringResources.over_voltage);
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                health = context.getString(StringResources.unknown);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                health = context.getString(StringResources.unspecified);
                break;
        }

        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Stays 0 when the reflective read fails, which also makes remainingCapacity 0.
        int capacity = 0;
        // PowerProfile is a hidden class, so its battery capacity is read via reflection
        try {
            Object powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);

            // getBatteryCapacity yields a boxed double in mAh; it is unboxed, then truncated, so
            // 3000.0 becomes 3000.
            capacity = (int) (double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity").invoke(powerProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        batteryInfo.designCapacity = capacity;

        // Integer division: level 57 on scale 100 gives 57.
        batteryInfo.levelPercent = level * 100 / scale;
        // Scales the design capacity by the level: 57% of 3000 gives 171000 / 100 = 1710.
        batteryInfo.remainingCapacity = (batteryInfo.levelPercent * capacity) / 100;

        batteryInfo.health = health;

        // Raw voltage extra, -1 when absent.
        batteryInfo.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);

        batteryInfo.temperature = temperature;
        // Temperature arrives in tenths of a degree Celsius; 315 becomes 31. A missing value
        // stays -1.
        if (intent.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
            batteryInfo.temperature = temperature / 10;
        }

        batteryInfo.technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        // Status codes not listed below leave statusText null.
        int statusCode = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        switch (statusCode) {
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                batteryInfo.statusText = context.getString(StringResources.unknown);
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                batteryInfo.statusText = context.getString(StringResources.charging);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                batteryInfo.statusText = context.getString(StringResources.discharging);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                batteryInfo.statusText = context.getString(StringResources.full);
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                batteryInfo.statusText = context.getString(StringResources.not_charging);
                break;
        }

        // A full battery counts as charging here, matching isCharging.
        if (statusCode == BatteryManager.BATTERY_STATUS_CHARGING
                || statusCode == BatteryManager.BATTERY_STATUS_FULL) {
            batteryInfo.chargingText = context.getString(StringResources.charging);
        } else {
            batteryInfo.chargingText = context.getString(StringResources.not_charging);
        }

        return batteryInfo;
    }

    /**
     * Plain holder filled by getBatteryInfo; temperature is in whole degrees Celsius and
     * capacities share the unit of getBatteryCapacity.
     */
    public static class BatteryInfo {
        public int levelPercent;
        public int remainingCapacity;
        public int designCapacity;
        public String health;
        public int voltage;
        public int temperature;
        public String technology;
        public String statusText;
        public String chargingText;

    }

    /**
     * A stored fake_battery_percent of 0 or more wins over the real reading; the default of -1
     * disables it.
     */
    public static int getBatteryLevel(Context context) {
        int fakePercent = BatteryPrefs.prefs.getInt(context, "fake_battery_percent", -1);
        if (fakePercent >= 0) {
            StringUtils.logValue("Use fake battery percent, value:", fakePercent, log);
            return fakePercent;
        }

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        AppReceiver receiver = new AppReceiver();
        Intent intent = context.registerReceiver(receiver, iFilter);
        context.unregisterReceiver(receiver);
        if (intent == null) {
            // -1 signals that no battery broadcast was available.
            return -1;
        }

        // Float division keeps the fraction, so 57 of 100 gives 0.57 before scaling to a
        // percentage and truncating to int.
        float batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        float batteryPct = batteryLevel / (float) scale;

        return (int) (batteryPct * 100);
    }

    /**
     * Returns false when no broadcast is available; a full battery counts as charging.
     */
    public static boolean isCharging(Context context) {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        AppReceiver receiver = new AppReceiver();
        Intent batteryStatus = context.registerReceiver(receiver, iFilter);
        context.unregisterReceiver(receiver);
        if (batteryStatus == null) {
            return false;
        }

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        return status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
