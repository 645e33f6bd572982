package app.tallarix.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;

import app.core.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU temperature of the device. It reads the thermal zones of sysfs (the CPU ones when the zone
 * types tell them apart) and falls back to the battery temperature when no zone is readable.
 * Temperatures are in degrees Celsius unless a unit other than 1 (Celsius) is asked for, which
 * gives Fahrenheit. A monitor thread samples the temperature while the screen is on.
 */
public class TemperatureConverter {
    public static final Logger LOG = Logger.createLogger(TemperatureConverter.class);

    public static final int UNIT_CELSIUS = 1;
    public static final int UNIT_FAHRENHEIT = 2;

    /**
     * From this temperature on the device is warm: the cooler is suggested.
     */
    public static final float WARM_TEMPERATURE = 40f;
    /**
     * From this temperature on the device is overheated.
     */
    public static final float HOT_TEMPERATURE = 45f;

    public static final long MONITOR_INTERVAL = 10 * 1000L;

    public static final String THERMAL_DIR = "/sys/class/thermal";

    @SuppressLint("StaticFieldLeak")
    public static volatile TemperatureConverter instance;

    public final Context context;

    /**
     * True while the cooler runs (TallaRixTask); the monitor thread leaves the readings to it.
     */
    public volatile boolean running = false;
    public boolean monitoring = false;
    public volatile long monitorStartTime = 0L;

    /**
     * Last reading in Celsius, or NaN before the first one.
     */
    public volatile float lastTemperature = Float.NaN;

    public TemperatureConverter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TemperatureConverter create(Context context) {
        return getInstance(context);
    }

    public static TemperatureConverter getInstance(Context context) {
        if (instance == null) {
            synchronized (TemperatureConverter.class) {
                if (instance == null) {
                    instance = new TemperatureConverter(context);
                }
            }
        }
        return instance;
    }

    // ---- units ----

    public static float toFahrenheit(float celsius) {
        return celsius * 1.8f + 32f;
    }

    public static float convert(float celsius) {
        return toFahrenheit(celsius);
    }

    public static float convertTemperature(float celsius) {
        return toFahrenheit(celsius);
    }

    public static float inUnit(float celsius, int unit) {
        return unit == UNIT_CELSIUS ? celsius : toFahrenheit(celsius);
    }

    /**
     * Green below WARM_TEMPERATURE, orange below HOT_TEMPERATURE, red from there on (Celsius).
     */
    public static int getTemperatureColor(float celsius) {
        if (celsius < WARM_TEMPERATURE) {
            return Color.parseColor("#FF2BBD6E");
        } else if (celsius < HOT_TEMPERATURE) {
            return Color.parseColor("#FFFF9800");
        }
        return Color.parseColor("#FFF4433C");
    }

    // ---- readings ----

    /**
     * The current temperature in the given unit (1 = Celsius, otherwise Fahrenheit).
     */
    public float convert(int unit) {
        return getTemperature(unit);
    }

    /**
     * Reads the temperature now; the reading becomes lastTemperature.
     */
    public float readTemperature(int unit) {
        float celsius = readCpuTemperature();
        if (Float.isNaN(celsius)) {
            celsius = readBatteryTemperature();
        }
        lastTemperature = celsius;
        return inUnit(celsius, unit);
    }

    /**
     * The last reading of the monitor, or a new reading when there is none yet.
     */
    public float getTemperature(int unit) {
        float celsius = lastTemperature;
        if (Float.isNaN(celsius)) {
            return readTemperature(unit);
        }
        return inUnit(celsius, unit);
    }

    /**
     * Whether the device has a readable temperature source.
     */
    public boolean isSupported() {
        return !Float.isNaN(readCpuTemperature()) || !Float.isNaN(readBatteryTemperature());
    }

    public boolean needsCooling() {
        return getTemperature(UNIT_CELSIUS) >= WARM_TEMPERATURE;
    }

    public boolean isOverheated() {
        return getTemperature(UNIT_CELSIUS) >= HOT_TEMPERATURE;
    }

    public boolean isOvercharge() {
        return isOverheated();
    }

    /**
     * Highest plausible reading of the CPU thermal zones, in Celsius; NaN when none is readable.
     * Zones whose type names the CPU are preferred; without any, every zone counts.
     */
    public float readCpuTemperature() {
        File[] zones = new File(THERMAL_DIR).listFiles();
        if (zones == null) {
            return Float.NaN;
        }
        float cpuMax = Float.NaN;
        float anyMax = Float.NaN;
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            String value = readLine(new File(zone, "temp"));
            if (value == null) {
                continue;
            }
            float celsius;
            try {
                celsius = Float.parseFloat(value);
            } catch (NumberFormatException e) {
                continue;
            }
            // Most kernels report millidegrees, some tenths or whole degrees.
            if (Math.abs(celsius) >= 1000f) {
                celsius /= 1000f;
            } else if (Math.abs(celsius) >= 200f) {
                celsius /= 10f;
            }
            if (celsius <= 0f || celsius >= 150f) {
                continue;
            }
            String type = readLine(new File(zone, "type"));
            if (type != null && (type.toLowerCase().contains("cpu") || type.toLowerCase().contains("tsens"))) {
                cpuMax = Float.isNaN(cpuMax) ? celsius : Math.max(cpuMax, celsius);
            }
            anyMax = Float.isNaN(anyMax) ? celsius : Math.max(anyMax, celsius);
        }
        return Float.isNaN(cpuMax) ? anyMax : cpuMax;
    }

    /**
     * Battery temperature from the sticky battery broadcast, in Celsius; NaN when unknown.
     */
    public float readBatteryTemperature() {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return Float.NaN;
        }
        int tenths = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
        if (tenths == Integer.MIN_VALUE) {
            return Float.NaN;
        }
        return tenths / 10f;
    }

    private static String readLine(File file) {
        if (!file.canRead()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Samples the temperature every MONITOR_INTERVAL into lastTemperature, until
     * monitorStartTime no longer equals the start time it was given. While the cooler runs it
     * only waits.
     */
    public class CpuMonitorThread extends Thread {
        public final long startTime;

        public CpuMonitorThread(long startTime) {
            super("CpuMonitorThread");
            this.startTime = startTime;
        }

        @Override
        public void run() {
            while (monitorStartTime == startTime) {
                if (!running) {
                    float celsius = readTemperature(UNIT_CELSIUS);
                    LOG.debug("CPU temperature: " + celsius);
                }
                try {
                    Thread.sleep(MONITOR_INTERVAL);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
