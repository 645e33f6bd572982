/*
 * Shows a device information screen: fixed hardware facts are read once when the screen is
 * created, while CPU, memory, storage and battery readings are refreshed every two seconds.
 * onCreate finds each view and fills in the device name, OS version, CPU model and maximum
 * frequency, core count, ROM and SD card space, screen size and density, and sensor support. It
 * then starts a Timer that runs DeviceStatusTimerTask at a fixed rate. refreshStatus reads CPU
 * usage, memory and battery data on the calling thread and posts the view updates through the
 * handler, with updateUsageViews drawing the three usage rows. onDestroy cancels the timer, clicks
 * open the cooling, memory, junk and battery screens, and the back key may show an interstitial ad
 * first.
 */
package com.jalmetix.boost.devicestatus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalmetix.boost.batterysaver.ui.activity.BatterySaverLandingActivity;
import com.jalmetix.boost.tallarix.ui.activity.TallaRixActivity;
import com.jalmetix.boost.devicestatus.ui.view.ColorfulHorizontalProgressBar;
import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;
import com.jalmetix.boost.braviro.ui.activity.ScanMemoryActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.reminder.AdLoader;
import app.util.AppPrefs;
import app.ui.activity.BaseActivity;
import app.charge.monitor.BatteryStatusReader;
import app.tallarix.monitor.TemperatureConverter;
import app.devicestatus.hardware.CpuInfoReader;
import app.devicestatus.hardware.SensorReader;
import app.devicestatus.hardware.StorageReader;
import app.devicestatus.task.DeviceStatusTimerTask;
import app.boost.braviro.monitor.AppManager;
import app.boost.core.braviro.data.MemoryStatus;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.NativeAdPresenter;
import app.tracking.AnalyticsTracker;
import app.util4.TextFormats;
import app.util.strings.format.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * Implements View.OnClickListener so one onClick method serves every row and label registered in
 * onCreate.
 */
public class DeviceStatusActivity extends BaseActivity implements View.OnClickListener {
    public static final Logger logger = Logger.forClass(DeviceStatusActivity.class);

    public TextView deviceText;
    public TextView osVersionText;
    public TextView cpuUsageText;
    public TextView ramUsageText;
    public TextView storageUsageText;

    public ColorfulHorizontalProgressBar cpuProgressBar;
    public ColorfulHorizontalProgressBar ramProgressBar;
    public ColorfulHorizontalProgressBar storageProgressBar;

    public TextView cpuHardwareText;
    public TextView cpuModelText;
    public TextView cpuCoresText;
    public TextView cpuFrequencyText;

    public TextView ramSpaceText;
    public TextView romSpaceText;
    public TextView sdcardSpaceText;

    public TextView healthStatusText;
    public TextView currentCapacityText;
    public TextView totalCapacityText;
    public TextView voltageText;
    public TextView temperatureText;
    public TextView batteryStatusText;
    public TextView chargingStatusText;
    public TextView batteryTechnologyText;

    public TextView screenResolutionText;
    public TextView screenDensityText;
    public TextView multiTouchText;
    public TextView accelerometerText;
    public TextView magneticFieldText;
    public TextView orientationText;
    public TextView gyroscopeText;
    public TextView lightSensorText;
    public TextView distanceSensorText;
    public TextView temperatureSensorText;

    /**
     * Created and started in onCreate, then cancelled and cleared in onDestroy; onDestroy assumes
     * onCreate already set it.
     */
    public Timer refreshTimer;

    /**
     * Created in onCreate on the main thread, so runnables posted through it by refreshStatus run
     * on that thread and may touch views even when refreshStatus is called from the timer thread.
     */
    public Handler handler;

    public NativeAdPresenter bannerAdPresenter;
    /**
     * Built with its placement name at construction, loaded at the end of onCreate, consulted by
     * onBackPressed and destroyed in onDestroy.
     */
    public AdLoader interstitialPresenter = new AdLoader(this, "I_DeviceStatusMain");

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_device_status);
        // Must exist before the timer below starts, because refreshStatus posts through it and the
        // timer's first run has no delay.
        handler = new Handler();

        AdManager.getInstance().loadInterstitialAd(this, "I_DeviceStatusMain");

        TitleBar titleBar = findViewById(IdRes.title_bar);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(StringResources.title_device_info));
        configure.setBackButton((view -> onBackPressed()));
        configure.apply();

        deviceText = findViewById(IdRes.tv_device);
        osVersionText = findViewById(IdRes.tv_os);

        RelativeLayout cpuLayout = findViewById(IdRes.rl_cpu_info);
        RelativeLayout ramLayout = findViewById(IdRes.rl_ram_info);
        RelativeLayout storageLayout = findViewById(IdRes.rl_storage_info);
        // The three usage rows share onClick with the action labels below; each row opens the same
        // screen as its matching label.
        cpuLayout.setOnClickListener(this);
        ramLayout.setOnClickListener(this);
        storageLayout.setOnClickListener(this);

        cpuUsageText = findViewById(IdRes.tv_cpu_info);
        ramUsageText = findViewById(IdRes.tv_ram_info);
        storageUsageText = findViewById(IdRes.tv_storage_info);

        cpuProgressBar = findViewById(IdRes.progress_bar_cpu);
        // These limits apply to the value passed to setProgress, which updateUsageViews sets to
        // the battery temperature in Celsius, not to CPU usage.
        cpuProgressBar.setSecondaryBoundary(40);
        cpuProgressBar.setThirdBoundary(45);
        ramProgressBar = findViewById(IdRes.progress_bar_ram);
        storageProgressBar = findViewById(IdRes.progress_bar_storage);

        findViewById(IdRes.tv_cool).setOnClickListener(this);
        findViewById(IdRes.tv_boost).setOnClickListener(this);
        findViewById(IdRes.tv_clean).setOnClickListener(this);

        cpuHardwareText = findViewById(IdRes.tv_cpu_hardware);
        cpuModelText = findViewById(IdRes.tv_cpu_model);
        cpuCoresText = findViewById(IdRes.tv_cpu_cores);
        cpuFrequencyText = findViewById(IdRes.tv_cpu_frequency);
        findViewById(IdRes.tv_cool_cpu).setOnClickListener(this);

        ramSpaceText = findViewById(IdRes.tv_ram_space);
        romSpaceText = findViewById(IdRes.tv_rom_space);
        sdcardSpaceText = findViewById(IdRes.tv_sdcard_space);
        findViewById(IdRes.tv_clean_storage).setOnClickListener(this);

        healthStatusText = findViewById(IdRes.tv_health_status);
        currentCapacityText = findViewById(IdRes.tv_current_capacity);
        totalCapacityText = findViewById(IdRes.tv_total_capacity);
        voltageText = findViewById(IdRes.tv_voltage);
        temperatureText = findViewById(IdRes.tv_temperature);
        batteryStatusText = findViewById(IdRes.tv_battery_status);
        chargingStatusText = findViewById(IdRes.tv_charging_status);
        batteryTechnologyText = findViewById(IdRes.tv_battery_technology);

        findViewById(IdRes.tv_check_drain_apps).setOnClickListener(this);

        screenResolutionText = findViewById(IdRes.tv_screen_resolution);
        screenDensityText = findViewById(IdRes.tv_screen_density);
        multiTouchText = findViewById(IdRes.tv_multiple_touch_support);
        accelerometerText = findViewById(IdRes.tv_accelerator_sensor);
        magneticFieldText = findViewById(IdRes.tv_magnetic_field_sensor);
        orientationText = findViewById(IdRes.tv_orientation_sensor);
        gyroscopeText = findViewById(IdRes.tv_gyroscope_sensor);
        lightSensorText = findViewById(IdRes.tv_light_sensor);
        distanceSensorText = findViewById(IdRes.tv_distance_sensor);
        temperatureSensorText = findViewById(IdRes.tv_temperature_sensor);

        deviceText.setText(Build.BRAND + " " + Build.MODEL); // DEVICE
        osVersionText.setText(getString(StringResources.text_system_os_version, "Android " + Build.VERSION.RELEASE)); // Android OS
        cpuHardwareText.setText(CpuInfoReader.getCpuHardware(this));

        // CPU_Model
        String cpuModel = "";
        // Reads all of /proc/cpuinfo into one string, splits it on colons and takes the text after
        // the first key containing "processor", falling back to "model name" when that value is
        // empty or "0".
        try {
            StringBuilder builder = new StringBuilder();
            if (new File("/proc/cpuinfo").exists()) {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // each line ends with a marker so a value can be cut at its line end
                        builder.append(line + "ndeviceinfo");
                    }
                    reader.close();
                } catch (IOException e) {
                    CpuInfoReader.LOG.error(e);
                }
                // For a line "processor\t: 0", parts[i] ends with "processor\t" and parts[i + 1]
                // starts with " 0ndeviceinfo", so the value is the text between the leading space
                // and the marker.
                String[] parts = builder.toString().split(":");
                cpuModel = "";
                for (int i = 0; i < parts.length; i++) {
                    // Many kernels give only a core index here, such as "0", which is why the
                    // "model name" pass follows.
                    if (parts[i].toLowerCase().contains("processor")) {
                        int valueIndex = i + 1;
                        int markerIndex = parts[valueIndex].indexOf("ndeviceinfo");
                        // Starting at index 1 drops the space that follows each colon in cpuinfo.
                        cpuModel = parts[valueIndex].substring(1, markerIndex);
                        break;
                    }
                }
                // An index value of "0" is treated as missing, just like an empty value.
                if (cpuModel.equals("0") || cpuModel.equals("")) {
                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i].contains("model name")) {
                            int valueIndex = i + 1;
                            int markerIndex = parts[valueIndex].indexOf("ndeviceinfo");
                            cpuModel = parts[valueIndex].substring(1, markerIndex);
                            break;
                        }
                    }
                }
                if (cpuModel.equals("") || cpuModel.equals("0")) {
                    cpuModel = getString(StringResources.unknown);
                }
            } else {
                cpuModel = getString(StringResources.unknown);
            }
        } catch (Exception e) {
            CpuInfoReader.LOG.error(e);
        }
        cpuModelText.setText(cpuModel);

        // Counts the processors available to the JVM at this moment, not a value parsed from
        // cpuinfo.
        cpuCoresText.setText(String.valueOf(Runtime.getRuntime().availableProcessors())); // CPU_Cores

        // CPU_Frequency
        String cpuFrequency;
        // Only cpu0's maximum frequency is read; the cpufreq file gives it in kHz.
        try (RandomAccessFile frequencyFile = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r")) {
            String maxFrequency = frequencyFile.readLine();
            // For example, "2016000" kHz becomes 2016000 / 1000 = 2016.0 and is shown as "2016
            // MHz"; a missing file or non-numeric text falls to the catch and shows the unknown
            // string.
            cpuFrequency = String.format(Locale.US, "%.0f", Double.valueOf(Double.parseDouble(maxFrequency) / 1000.0)) + " MHz";
        } catch (Exception e) {
            CpuInfoReader.LOG.error(e);
            cpuFrequency = getString(StringResources.unknown);
        }
        cpuFrequencyText.setText(cpuFrequency);

        romSpaceText.setText(getString(StringResources.text_used_total_usage, TextFormats.formatFileSize(StorageReader.getInternalStorageUsed()), TextFormats.formatFileSize(StorageReader.getInternalStorageTotal()))); // ROM

        // The used SD space is the total minus the free space on the first external volume; when
        // there is no external storage, the disabled string is shown instead.
        if (StorageReader.hasExternalStorage(this)) { // SDcard
            long totalSize = StorageReader.getExternalStorageTotal(this);
            long availableSize;
            try {
                if (StorageReader.hasExternalStorage(this)) {
                    StatFs statFs = new StatFs(StorageReader.getExternalStorageVolumes(this)[0]);
                    // Free bytes are counted as block size times available blocks, so 4096-byte
                    // blocks with 1,000,000 free give 4,096,000,000 bytes.
                    availableSize = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
                } else {
                    availableSize = 0L;
                }
            } catch (Exception e) {
                StorageReader.LOG.error(e);
                availableSize = 0L;
            }
            sdcardSpaceText.setText(getString(StringResources.text_used_total_usage, TextFormats.formatFileSize(totalSize - availableSize), TextFormats.formatFileSize(StorageReader.getExternalStorageTotal(this))));
        } else {
            sdcardSpaceText.setText(StringResources.disabled);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        // getRealSize returns the full display size, including areas taken by system decorations,
        // so the resolution shown is the panel's full pixel size.
        display.getRealSize(point);
        screenResolutionText.setText(point.x + " x " + point.y); // Screen_Resolution
        DisplayMetrics metrics2 = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics2);
        screenDensityText.setText(metrics2.densityDpi + "DPI"); // Screen_Density
        // Shown as supported on every device; the hardware is never queried.
        multiTouchText.setText(StringResources.supported); // Multi-touch Screen Support

        // The sensor list is read once, and each line below only checks whether it contains a
        // sensor of the given type.
        List<Sensor> findSensors = SensorReader.getAllSensors(this); // Sensors Status

        accelerometerText.setText(SensorReader.hasSensorType(findSensors, Sensor.TYPE_ACCELEROMETER) ? StringResources.supported : StringResources.not_supported); // Accelerometer_Sensor
        magneticFieldText.setText(SensorReader.hasSensorType(findSensors, Sensor.TYPE_MAGNETIC_FIELD) ? StringResources.supported : StringResources.not_supported); // Magnetic_Field_Sensor
        orientationText.setText(SensorReader.hasSensorType(findSensors, Sensor.TYPE_ORIENTATION) ? StringResources.supported : StringResources.not_supported); // Orientation_Sensor
        gyroscopeText.setText(SensorReader.hasSensorType(findSensors, Sensor.TYPE_GYROSCOPE) ? StringResources.supported : StringResources.not_supported); // Gyroscope_Sensor
        lightSensorText.setText(SensorReader.hasSensorType(findSensors, Sensor.TYPE_LIGHT) ? StringResources.supported : StringResources.not_supported); // Light_Sensor
        distanceSensorText.setText(SensorReader.hasSensorType(findSensors, Sensor.TYPE_PROXIMITY) ? StringResources.supported : StringResources.not_supported); // Distance_Sensor
        temperatureSensorText.setText(SensorReader.hasSensorType(findSensors, Sensor.TYPE_AMBIENT_TEMPERATURE) ? StringResources.supported : StringResources.not_supported); // Temperature_Sensor


        // The task first runs at once and then every 2000 ms on the Timer's own thread, so any
        // view work it triggers must go through handler.
        refreshTimer = new Timer();
        refreshTimer.scheduleAtFixedRate(new DeviceStatusTimerTask(this), 0L, 2000L);

        // onCreate runs once per instance, so bannerAdPresenter is still at its default value here
        // and this check does nothing.
        if (bannerAdPresenter != null) {
            bannerAdPresenter.destroy(this);
        }

        CardView adContainer = findViewById(IdRes.cv_ad_container);
        LinearLayout llContent = findViewById(IdRes.ll_ad_container);
        llContent.setBackgroundColor(Color.WHITE);

        // The call's result is not kept and bannerAdPresenter is set to null, so the ad hooks in
        // onPause and onResume do nothing.
        AdManager.getInstance().createNativeBannerAd(this, "NB_DeviceStatusTop");
        bannerAdPresenter = null;
        logger.warn("Create AdPresenter from AD_PRESENTER_DEVICE_STATUS_TOP_CARD is null");

        interstitialPresenter.load();
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy stops any further task runs from being scheduled for a
        // destroyed activity.
        refreshTimer.cancel();
        refreshTimer = null;

        interstitialPresenter.destroy();

        super.onDestroy();
    }

    /**
     * Meant to run off the main thread: it reads CPU usage, memory status and battery info
     * directly, then posts view changes through activity.handler so that they run on the main
     * thread.
     */
    public static void refreshStatus(DeviceStatusActivity activity) {
        BatteryStatusReader.BatteryInfo batteryInfo;
        final int usage = CpuInfoReader.getCpuUsagePercent(activity);
        final MemoryStatus status = AppManager.getInstance(activity).getMemoryStatus();
        // The lambda captures the values already read, so the main thread only formats text and
        // does no reads.
        activity.handler.post(() -> activity.updateUsageViews(usage, status));
        batteryInfo = BatteryStatusReader.getBatteryInfo(activity);
        // When no battery info is available, the battery views keep their last text and only the
        // usage rows are updated.
        if (batteryInfo != null) {
            activity.handler.post(() -> {
                activity.healthStatusText.setText(batteryInfo.health);
                activity.currentCapacityText.setText(batteryInfo.remainingCapacity + "mAh");
                activity.totalCapacityText.setText(batteryInfo.designCapacity + "mAh");
                // Voltage arrives in millivolts; for example, 3800 becomes 3.8 and is shown as
                // "3.8V".
                activity.voltageText.setText(String.format(Locale.US, "%.1f", Double.valueOf(((double) batteryInfo.voltage) / 1000.0d)) + "V");
                // In Celsius mode the raw temperature is formatted; otherwise the converted value
                // is shown with the Fahrenheit sign.
                boolean isCelsius = AppPrefs.getTemperatureUnit(activity) == TemperatureConverter.UNIT_CELSIUS;
                String unit = isCelsius ? "℃" : "℉";
                float temperatureInCurrentUnit = TemperatureConverter.convertTemperature(batteryInfo.temperature);
                activity.temperatureText.setText(isCelsius ? StringUtils.formatWithUnit(new StringBuilder(), batteryInfo.temperature, unit) : temperatureInCurrentUnit + unit);
                activity.batteryStatusText.setText(batteryInfo.statusText);
                activity.chargingStatusText.setText(batteryInfo.chargingText);
                activity.batteryTechnologyText.setText(batteryInfo.technology);
            });

        }

    }

    /**
     * Runs on the main thread via handler; it fills the CPU row with battery temperature and
     * optional usage, the RAM row with used and total memory, and the storage row with internal
     * used and total space, and it sets each progress bar.
     */
    public void updateUsageViews(int usage, MemoryStatus memoryStatus) {
        int temperatureUnit = AppPrefs.getTemperatureUnit(this);

        boolean isCelsius;
        if (temperatureUnit == TemperatureConverter.UNIT_CELSIUS) {
            isCelsius = true;
        } else {
            isCelsius = false;
        }

        String unit;

        if (isCelsius) {
            unit = "℃";
        } else {
            unit = "℉";
        }

        TemperatureConverter temperatureConverter = TemperatureConverter.getInstance(this);
        // The value comes back in the unit saved in AppPrefs and is cut to an int only for the
        // text.
        float temperature = temperatureConverter.convert(temperatureUnit);
        String temperatureText = StringUtils.formatWithUnit(new StringBuilder(), (int) temperature, unit);

        // The progress bar always uses Celsius, so a Fahrenheit reading is converted back; for
        // example, 104℉ gives (104 - 32) / 1.8 = 40, which matches the first boundary set in
        // onCreate.
        if (!isCelsius) {
            temperature = (temperature - 32) / 1.8f;
        }

        // A usage of 0, or 100 or more, is treated as not available, and only the temperature is
        // shown; for example, 37 is shown as "37%" next to the temperature.
        boolean hasCpuUsage = (usage != 0 && usage < 100);

        cpuUsageText.setText(hasCpuUsage
                ? getString(StringResources.text_cpu_usage_info,
                getString(StringResources.text_used_total_usage,
                        usage + "%", temperatureText
                ))
                : getString(StringResources.text_cpu_usage_info,
                temperatureText
        ));
        // The CPU bar shows the temperature in Celsius, not the usage percent.
        cpuProgressBar.setProgress((int) temperature);

        // Used memory is total minus available, formatted the same way as ramSpaceText below.
        ramUsageText.setText(getString(StringResources.text_ram_usage_info,
                getString(StringResources.text_used_total_usage,
                        TextFormats.formatFileSize(memoryStatus.total - memoryStatus.avail),
                        TextFormats.formatFileSize(memoryStatus.total)
                )
        ));
        // The percent comes from MemoryStatus itself rather than from the two byte counts shown in
        // the text.
        ramProgressBar.setProgress(memoryStatus.getUsedPercent());

        storageUsageText.setText(getString(StringResources.text_storage_usage_info,
                getString(StringResources.text_used_total_usage,
                        TextFormats.formatFileSize(StorageReader.getInternalStorageUsed()),
                        TextFormats.formatFileSize(StorageReader.getInternalStorageTotal())
                )
        ));

        long totalSize = StorageReader.getInternalStorageTotal();
        int internalStoragePercent;
        // Guards against division by zero when the total reads as 0. The math is in long with
        // integer truncation, so 24 GB used of 64 GB gives 2400 / 64 = 37.
        if (totalSize != 0) {
            internalStoragePercent = (int) (StorageReader.getInternalStorageUsed() * 100 / totalSize);
        } else {
            internalStoragePercent = 0;
        }
        storageProgressBar.setProgress(internalStoragePercent);

        // Refreshes the RAM detail line on every tick, while ROM and SD card space are set only
        // once in onCreate.
        ramSpaceText.setText(getString(StringResources.text_used_total_usage, TextFormats.formatFileSize(memoryStatus.total - memoryStatus.avail), TextFormats.formatFileSize(memoryStatus.total)));
    }

    @Override
    public void onPause() {
        super.onPause();

        if (bannerAdPresenter != null) {
            bannerAdPresenter.onDisplay(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdPresenter != null) {
            bannerAdPresenter.onRelease(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (interstitialPresenter.showIfLoaded()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // A null view is ignored; ids that match no branch also do nothing.
        if (view == null) {
            return;
        }

        int id = view.getId();
        // The CPU row and both cool labels open the same screen; each branch starts its activity
        // first and then calls the tracker.
        if (id == IdRes.rl_cpu_info || id == IdRes.tv_cool || id == IdRes.tv_cool_cpu) {
            startActivity(new Intent(this, TallaRixActivity.class));
            AnalyticsTracker.getInstance().checkInitialized();
        } else if (id == IdRes.rl_ram_info || id == IdRes.tv_boost) {
            startActivity(new Intent(this, ScanMemoryActivity.class));
            AnalyticsTracker.getInstance().checkInitialized();
        } else if (id == IdRes.rl_storage_info || id == IdRes.tv_clean || id == IdRes.tv_clean_storage) {
            startActivity(new Intent(this, ScanJunkActivity.class));
            AnalyticsTracker.getInstance().checkInitialized();
        } else if (id == IdRes.tv_check_drain_apps) {
            startActivity(new Intent(this, BatterySaverLandingActivity.class));
            AnalyticsTracker.getInstance().checkInitialized();
        }
    }
}
