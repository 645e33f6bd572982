/*
 * Shows a full-screen lock screen over the wallpaper, with a clock, date, weather, a grid of
 * function shortcuts, a native ad slot and a charging or slide-to-unlock footer. onCreate finishes
 * at once in several cases: a call is active, another activity's static flag says it is showing,
 * or the screen was last shown within the configured interval. Otherwise it stamps the shown time,
 * registers call, power and close-system-dialogs listeners and asks the bound presenter for data.
 * The presenter answers through setBoostState for battery state and showDialog for weather.
 * onDestroy unregisters what onCreate registered and clears the static isShowing flag.
 */
package com.jalmetix.boost.lockscreen.ui.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shared.boost.app.R;
import shared.boost.app.battery.receiver.PowerReceiver;
import app.belronia.data.CallBlockManager;
import app.util.AppPrefs;
import app.boost.main.util.ImageLoader;
import app.util.UserPresentMonitor;
import app.ui.activity.BaseActivity;
import app.lockscreen.LockScreenController;
import app.lockscreen.LockScreenPrefs;
import app.lockscreen.model.Category;
import app.lockscreen.model.Forecast;
import app.lockscreen.model.Page;
import app.lockscreen.receiver.HomeKeyReceiver;
import app.lockscreen.ui.AlphaAnimationListener;
import app.lockscreen.ui.HomeKeyListenerImpl;
import app.lockscreen.ui.SlideAnimationListener;
import app.lockscreen.adapter.FunctionAdapter;
import app.lockscreen.adapter.FunctionAdapter.FunctionItem;
import app.torrenor.view.TorreNorPresenterView;
import app.torrenor.view.TorreNorView;
import app.torrenor.dialog.TorreNorDialog;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.AdType;
import ads.presenter.NativeAdPresenter;
import common.ui.mvp.annotation.PresenterBinding;
import app.runtimepermission.RuntimePermissionManager;
import app.remoteconfig.ConfigManager;
import app.tracking.AnalyticsTracker;
import app.util4.AppUtils;
import app.startup.helper.RemoteConfigReader;

import com.jalmetix.boost.torrenor.ui.activity.TorreNorActivity;
import com.jalmetix.boost.lanrilor.ui.activity.LanriLorActivity;
import com.jalmetix.boost.tallarix.ui.activity.TallaRixActivity;
import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;
import com.jalmetix.boost.lockscreen.ui.presenter.LockScreenPresenter;
import com.jalmetix.boost.lockscreen.ui.view.LockScreenTouchView;
import com.jalmetix.boost.optimizereminder.ui.activity.OptimizeReminderPopActivity;
import com.jalmetix.boost.braviro.ui.activity.ScanMemoryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The annotation binds LockScreenPresenter to this view; the showLoading, hideLoading and
 * showResult calls made through getPresenter go to it.
 */
@PresenterBinding(LockScreenPresenter.class)
public class LockScreenActivity extends BaseActivity<TorreNorView> implements View.OnClickListener, TorreNorPresenterView {
    public static final Logger logger = Logger.create(LockScreenActivity.class);
    /**
     * Static flag readable from anywhere. It is set true only at the end of an onCreate that
     * passed every early exit, and reset in onDestroy.
     */
    public static boolean isShowing = false;
    /**
     * When true, finish asks UserPresentMonitor to show its reminders. This file only ever clears
     * it, in onDestroy.
     */
    public static boolean shouldReportClose = false;

    public LinearLayout adContainer;

    public AppCompatTextView weatherText;
    public AppCompatTextView locationText;
    public AppCompatImageView weatherIconView;
    public AppCompatTextView temperatureText;
    public AppCompatTextView dateText;
    /**
     * The pattern gives month number, the character 月, day number, the character 日, then the full
     * weekday name in the default locale, for example 3月5日 followed by the weekday.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 EEEE", Locale.getDefault());

    public RecyclerView functionList;

    public NativeAdPresenter nativeAdPresenter;
    /**
     * onCreate replaces this instance with a new one and registers its receiver; onDestroy
     * unregisters it. It performs the location permission checks and requests.
     */
    public RuntimePermissionManager weatherFunctionHelper = new RuntimePermissionManager(this, R.string.weather_function);

    public LinearLayout bottomContainer;
    public AppCompatTextView unlockText;
    public AppCompatTextView hintText;
    /**
     * Mirrors the last power state given to setBoostState: false while connected, true otherwise,
     * and true before the first call.
     */
    public boolean isDisconnected = true;

    /**
     * Time in milliseconds that onResume subtracts from now; a new native ad is requested only
     * when the gap is at least 10 000 ms.
     */
    public long lastAdShowTime;

    public PowerReceiver powerReceiver;
    public HomeKeyReceiver closeDialogReceiver;
    public PopupMenu moreMenu;
    public PhoneStateListener phoneStateListener;

    public ObjectAnimator fadeOutAnimator = null;
    public ObjectAnimator fadeInAnimator = null;
    /**
     * Kept in a field so the next setBoostState can cancel a pending footer animation before
     * starting another.
     */
    public AnimatorSet batteryAnimatorSet = null;

    public boolean hasShownSplash = false;
    /**
     * Taken from the "extra_start_with_splash" intent extra, which defaults to true when absent;
     * startLockScreen passes false.
     */
    public boolean shouldShowSplash = true;

    /**
     * Starts the screen only when remote config enables it and LockScreenController is not locked.
     * NEW_TASK lets a non-activity context start it, and EXCLUDE_FROM_RECENTS keeps it out of the
     * recent-apps list.
     */
    public static void startLockScreen(Context context) {
        if (RemoteConfigReader.isLockScreenEnabled() && !LockScreenController.getInstance(context).locked) {
            Intent intent = new Intent(context, LockScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("extra_start_with_splash", false);
            context.startActivity(intent);

            // A pending transition can only be overridden on an Activity, so other contexts get
            // the default animation.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each of the early exits below finishes before any listener, receiver or timestamp is set
        // up, so a refused start does not reset the throttle window.
        if (CallBlockManager.getInstance(this).isInCall()) {
            logger.debug("PhoneStateIsLine");
            finish();
            return;
        }

        // Avoids stacking over another activity whose static flag says it is showing.
        if (TorreNorActivity.isShowing) {
            logger.debug("TorreNorActivity is showing");
            finish();
            return;
        }

        if (OptimizeReminderPopActivity.isForeground) {
            logger.debug("OptimizeReminderPopActivity is showing");
            finish();
            return;
        }

        if (LanriLorActivity.isInForeground) {
            logger.debug("LanriLorActivity is showing");
            finish();
            return;
        }

        // Close at once if the lock screen was shown too recently
        LockScreenController lockScreenController = LockScreenController.getInstance(this);
        // Example with the default interval of 10 000 ms: last shown 4 000 ms ago gives elapsed
        // 4000, which is above 0 and below 10000, so the screen closes. A lastShownTime of 0 means
        // never shown. A zero or negative elapsed (the clock moved back) is not treated as too
        // short.
        long now = System.currentTimeMillis();
        long lastShownTime = lockScreenController.lastShownTime;
        long elapsed = now - lastShownTime;
        boolean tooShort;
        if (lastShownTime > 0L && elapsed > 0L
                && elapsed < ConfigManager.getInstance().getLong("app", "LockScreenInterval", 10 * 1000L)) {
            LockScreenController.logger.info("LockScreen checkLastActualShowPopPageTimeIsTooShort ===> LastActualShowPopPageTime: "
                    + elapsed + "<" + RemoteConfigReader.getLockScreenInterval());
            tooShort = true;
        } else {
            tooShort = false;
        }
        if (tooShort) {
            logger.info("LockScreenActivity ===> checkLastShowPageTimeIsTooShort");
            finish();
            return;
        }

        // A missing extra counts as true, so only starts that pass false skip the splash.
        if (getIntent() != null) {
            shouldShowSplash = getIntent().getBooleanExtra("extra_start_with_splash", true);
        }

        // These branches only log, except when the intent asked for no splash; then
        // AdManager.shouldShow is called for the S_LockScreen splash placement.
        if (hasShownSplash) {
            logger.debug("has shown splash");
        } else if (getIntent() != null && !shouldShowSplash) {
            AdManager.getInstance().shouldShow("S_LockScreen", AdType.Splash);
            logger.debug("should not show splash");
        } else {
            logger.info("LockScreenActivity ===> without splash");
        }

        // Stamped here so the throttle check in the next onCreate measures from this show;
        // onDestroy stamps it again, so the window also counts from the close.
        LockScreenController.getInstance(this).lastShownTime = System.currentTimeMillis();

        // A ringing or answered call closes the screen; idle does nothing. The returned listener
        // is kept so onDestroy can pass it to stopListening.
        phoneStateListener = CallBlockManager.getInstance(this).startListening(new CallBlockManager.CallStateListener.CallStateCallback() {
            @Override
            public void onRinging() {
                logger.info("onCallStateRinging");
                LockScreenActivity.this.finish();
            }

            @Override
            public void onOffHook() {
                logger.info("onCallStateOffhook");
                LockScreenActivity.this.finish();
            }

            @Override
            public void onIdle() {
            }

        });

        weatherFunctionHelper = new RuntimePermissionManager(this, R.string.weather_function);
        weatherFunctionHelper.registerReceiver();

        // When config prefers showing only after the user is present, the window is not flagged to
        // appear over the keyguard.
        if (!RemoteConfigReader.isShowLockScreenAfterUserPresent()) {
            AppUtils.setShowOnLockScreen(this);
        }

        // Lay the content out behind a transparent status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect. Color
        // 0 is fully transparent. The translucent-status flag is cleared because it would override
        // that color.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(0);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_lock_screen);

        // 填充壁纸
        FrameLayout lockScreenBackground = findViewById(R.id.fl_lock_screen_container);
        LockScreenTouchView touchView = findViewById(R.id.lstv_lock_screen_container);
        // Dragging on the touch view just calls finish, so unlocking runs the same close path as
        // every other exit.
        touchView.setMoveUnlockCallback(this::finish);

        try {
            boolean wallpaperSet = false;

            WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
            if (wallpaperManager != null) {
                // getWallpaperFile exists only from API 24, and reading the file here also
                // requires the storage permission. Without either, the code falls through to
                // getDrawable below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // 如果用户允许读取外部存储空间的权限，才尝试从系统路径中读取壁纸
                    ParcelFileDescriptor fd = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_LOCK);
                    if (fd == null) {
                        fd = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM);
                    }

                    if (fd != null) {
                        // The bitmap is decoded before the descriptor is closed, because closing
                        // invalidates the file descriptor the decoder reads from.
                        Bitmap wallpaperBitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());

                        try {
                            fd.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        wallpaperSet = true;
                        lockScreenBackground.setBackground(new BitmapDrawable(getResources(), wallpaperBitmap));
                    }
                }

                // Reached on older releases, without the permission, or when neither wallpaper
                // file could be opened.
                if (!wallpaperSet) {
                    Drawable wallpaperDrawable = wallpaperManager.getDrawable();
                    lockScreenBackground.setBackground(wallpaperDrawable);
                }
            }

        } catch (SecurityException e) {
            // A SecurityException from the wallpaper calls leaves a black background instead of
            // crashing onCreate.
            logger.error(e);

            // 如果用户没有允许读取权限，则直接保持黑色背景
            lockScreenBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        }

        weatherIconView = findViewById(R.id.iv_lock_screen_weather_icon);
        weatherText = findViewById(R.id.tv_lock_screen_weather);
        temperatureText = findViewById(R.id.tv_lock_screen_temperature);
        functionList = findViewById(R.id.rv_lock_screen_function);

        TextClock timeText = findViewById(R.id.tv_lock_screen_time);
        dateText = findViewById(R.id.tv_lock_screen_date);
        locationText = findViewById(R.id.tv_lock_screen_location);
        adContainer = findViewById(R.id.ll_lock_screen_ad_container);
        bottomContainer = findViewById(R.id.ll_lock_screen_bottom_container);
        unlockText = findViewById(R.id.tv_lock_screen_unlock);
        hintText = findViewById(R.id.tv_lock_screen_hint);

        ImageView moreView = findViewById(R.id.iv_more);

        // Any item in the "more" menu opens the disable-lock-screen dialog through
        // onDisableMenuItemClick.
        moreMenu = new PopupMenu(this, moreView);
        moreMenu.inflate(R.menu.disable);
        moreMenu.setOnMenuItemClickListener(this::onDisableMenuItemClick);

        moreView.setOnClickListener(v -> moreMenu.show());
        moreView.setAlpha(0.5f);

        // Remote config key "ShowDisableOnLockScreen", default true; false removes the more icon
        // from layout entirely.
        boolean showDisableMenu = ConfigManager.getInstance().getBoolean("app", "ShowDisableOnLockScreen", true);
        moreView.setVisibility(showDisableMenu ? View.VISIBLE : View.GONE);

        // add listener
        weatherIconView.setOnClickListener(this);
        weatherText.setOnClickListener(this);
        temperatureText.setOnClickListener(this);

        // Placeholders until the weather data arrives
        weatherText.setText("--");
        temperatureText.setText("--℃");

        // HH is the 24-hour field, so even a device set to 12-hour time shows 14:05 rather than
        // 2:05.
        timeText.setFormat12Hour("HH:mm");

        RecyclerView recyclerView = functionList;
        AdManager.getInstance().isPresenterEnabled("NB_LockScreenIcon");
        int spanCount = 3;
        // Three columns per row in the shortcut grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));

        List<FunctionAdapter.ListItem> functionItems = new ArrayList<>();
        // Icons and names are parallel resource arrays. The loop runs over the icon count and
        // indexes names with the same i, so the names array must be at least as long. The index i
        // becomes the item type that onFunctionItemClick switches on.
        TypedArray icons = getResources().obtainTypedArray(R.array.lock_screen_function_icons);
        String[] names = getResources().getStringArray(R.array.lock_screen_function_names);
        for (int i = 0, size = icons.length(); i < size; i++) {
            int resId = icons.getResourceId(i, 0);
            String name = names[i];
            String description = "";
            functionItems.add(new FunctionItem(i, resId, name, description));
        }
        // TypedArray instances are pooled, so it is recycled once every resource id has been read.
        icons.recycle();

        FunctionAdapter adapter = new FunctionAdapter(functionItems, this::onFunctionItemClick);
        recyclerView.setAdapter(adapter);

        if (powerReceiver != null) {
            unregisterReceiver(powerReceiver);
        }

        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Both the connected and the disconnected broadcast end in showLoading; the lambda ignores
        // the flag and leaves the presenter to work out the new state.
        powerReceiver = new PowerReceiver(connected -> getPresenter().showLoading());
        registerReceiver(powerReceiver, filter);

        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the home or recent-apps key is pressed,
        // and HomeKeyListenerImpl receives this activity to react to it.
        closeDialogReceiver = new HomeKeyReceiver(new HomeKeyListenerImpl(this));
        registerReceiver(closeDialogReceiver, filter);

        // First data request to the presenter. Battery and weather results come back through
        // setBoostState and showDialog.
        getPresenter().showResult();

        ConfigManager.getInstance().refresh();
        AnalyticsTracker.getInstance().checkInitialized();

        // Set only after every early exit has been passed.
        isShowing = true;

        logger.debug("onCreate");

        Intent intent = getIntent();
        if (intent != null) {
            shouldShowSplash = intent.getBooleanExtra("extra_start_with_splash", true);
        }
    }

    /**
     * The type is the array index assigned in onCreate: 0, 1 and 2 open their activities, and any
     * other type does nothing.
     */
    public void onFunctionItemClick(View view, FunctionItem item, int position) {
        switch (item.type) {
            case 0: {
                TallaRixActivity.startFromLockScreen(this);
                break;
            }

            case 1: {
                ScanMemoryActivity.start(this);
                break;
            }

            case 2: {
                ScanJunkActivity.startFromLockScreen(this);
                break;
            }
        }
    }

    /**
     * An empty or null hint hides the hint line instead of leaving stale text. The icon is placed
     * to the left of the unlock text.
     */
    public final void updateUnlockHint(String unlockText, String hintText, int resId) {
        this.unlockText.setText(unlockText);
        if (!TextUtils.isEmpty(hintText)) {
            this.hintText.setText(hintText);
            this.hintText.setVisibility(View.VISIBLE);
        } else {
            this.hintText.setVisibility(View.GONE);
        }

        Drawable drawable = AppCompatResources.getDrawable(this, resId);
        if (drawable != null) {
            int defaultWH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            drawable.setBounds(0, 0, defaultWH, defaultWH);
            this.unlockText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * If both location permissions are held, loading is hidden at once. Otherwise the request
     * waits 500 ms, is dropped if the activity is finishing, and runs only while LockScreenPrefs'
     * flag is set. The flag is cleared before asking, so each time it is set yields one prompt.
     * Loading is hidden only after the user actually answered the dialog.
     */
    public final void requestLocationPermission() {
        if (weatherFunctionHelper.hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            getPresenter().hideLoading();
        } else {
            new Handler().postDelayed(() -> {
                if (isFinishing()) {
                    return;
                }
                if (LockScreenPrefs.shouldShowLockScreen(this)) {
                    LockScreenPrefs.setShouldShowLockScreen(this, false);
                    weatherFunctionHelper.startRequest(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            (grantedPermissions, deniedPermissions, userHasReactedToPermissionDialog) -> {
                                if (userHasReactedToPermissionDialog) {
                                    getPresenter().hideLoading();
                                }
                            }, true, true);
                }
            }, 500);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        long currentTimeMillis = System.currentTimeMillis();
        // Records the show time under "last_lock_screen_show_time_v2"; onDestroy overwrites it
        // with the close time.
        LockScreenPrefs.prefs.putLong(this, "last_lock_screen_show_time_v2", currentTimeMillis);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecked on each resume, because a call may have started while the screen was paused.
        if (CallBlockManager.getInstance(this).isInCall()) {
            logger.debug("PhoneStateIsLine");
            finish();
            return;
        }

        requestLocationPermission();

        LinearLayout adContainer = this.adContainer;

        // Example: resuming 4 s after lastAdShowTime skips creation and keeps any existing
        // presenter; resuming 12 s after hides the container, destroys the old presenter and
        // requests a new NB_LockScreen banner. After that branch nativeAdPresenter is null, so
        // onDisplay below runs only for a presenter kept in the skip branch.
        long deltaTime = System.currentTimeMillis() - lastAdShowTime;
        if (deltaTime < 10000L) {
            // 在10秒内已经展示过广告，那么就放弃本次广告的创建
            logger.debug("Already show the native ad in 10 seconds. Cancel this loading.");
        } else {
            adContainer.setVisibility(View.GONE);

            if (nativeAdPresenter != null) {
                nativeAdPresenter.destroy(this);
            }
            AdManager.getInstance().createNativeBannerAd(this, "NB_LockScreen");
            nativeAdPresenter = null;

            logger.verbose("Create AdPresenter from NB_LOCK_SCREEN is " + nativeAdPresenter);
        }

        if (nativeAdPresenter != null) {
            nativeAdPresenter.onDisplay(this);
        }

        // The date is refreshed on every resume, so a screen reopened after midnight shows the new
        // day.
        getPresenter().showLoading();

        if (dateText != null) {
            dateText.setText(dateFormat.format(new Date(System.currentTimeMillis())));
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Repeats the permission check and rebinds the shortcut grid when the activity comes back
        // from stopped.
        requestLocationPermission();

        if (functionList != null) {
            RecyclerView.Adapter adapter = functionList.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (nativeAdPresenter != null) {
            nativeAdPresenter.pause(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Keeps the splash flag in step with a reused instance's newest intent; a missing extra
        // again counts as true.
        if (intent != null) {
            shouldShowSplash = intent.getBooleanExtra("extra_start_with_splash", true);
        }
    }

    // Back is ignored on the lock screen
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stamping the close time here makes the throttle interval in onCreate count from when the
        // screen went away.
        LockScreenController.getInstance(this).lastShownTime = System.currentTimeMillis();

        weatherFunctionHelper.unregisterReceiver();
        if (nativeAdPresenter != null) {
            nativeAdPresenter.destroy(this);
        }

        if (powerReceiver != null) {
            unregisterReceiver(powerReceiver);
        }

        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
        }

        // Uses the listener returned in onCreate to end call-state callbacks.
        CallBlockManager.getInstance(this).stopListening(phoneStateListener);

        isShowing = false;
        shouldReportClose = false;

        long currentTimeMillis = System.currentTimeMillis();
        LockScreenPrefs.prefs.putLong(this, "last_lock_screen_show_time_v2", currentTimeMillis);

        logger.debug("onDestroy");

        // Preloads the next NB_LockScreen banner after this screen closes.
        AdManager.getInstance().preloadNativeBannerAd(this, "NB_LockScreen");
    }

    @Override
    public void finish() {
        // Every close path runs through here: unlock drag, a call, the early exits in onCreate and
        // onResume. Each one records "ad_close_time".
        super.finish();

        logger.debug("finish");

        long now = System.currentTimeMillis();
        AppPrefs.config.putLong(this, "ad_close_time", now);

        if (shouldReportClose) {
            UserPresentMonitor.getInstance(this).showReminders();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        // All three weather views open the same WeatherActivity.
        int id = view.getId();
        if (id == R.id.iv_lock_screen_weather_icon || id == R.id.tv_lock_screen_weather
                || id == R.id.tv_lock_screen_temperature) {
            startActivity(new Intent(this, WeatherActivity.class));
        }
    }

    @Override
    public void setBoostState(boolean isConnect, int batteryPct, int remainTime) {
        // remainTime is in minutes. While connected, 0 means fully charged, and a negative value
        // means unknown, so no hint is shown.
        logger.debug("showBatteryInfo. isConnect: " + isConnect + ", batteryPct: " + batteryPct + ", remainTime: " + remainTime);
        String unlockTextStr = null, hintTextStr = null;
        int resId = 0;

        if (batteryAnimatorSet != null) {
            // Listeners are removed before cancel so the old set's end callbacks do not run. Alpha
            // is then reset to 1 in case a fade was interrupted midway.
            batteryAnimatorSet.removeAllListeners();
            batteryAnimatorSet.cancel();
        }
        bottomContainer.setAlpha(1.0f);

        if (unlockText == null) {
            return;
        }

        if (isConnect) {
            if (remainTime == 0) {
                unlockTextStr = getString(R.string.full_charged);
                hintTextStr = getString(R.string.charging_remind);
                resId = R.drawable.ic_vector_full_charged;
            } else {
                unlockTextStr = getString(R.string.fill_lock_screen_charging, batteryPct + "%");
                if (hintText != null && remainTime > -1) {
                    // Example: remainTime 135 gives hours 2 and minutes 15, shown as 2小时15分钟;
                    // remainTime 45 gives hours 0, shown as 45分钟.
                    int hours = remainTime / 60;
                    int minutes = remainTime - hours * 60;
                    String timeToFill = hours > 0 ? hours + "小时" + minutes + "分钟" : minutes + "分钟";
                    hintTextStr = getString(R.string.fill_remain_time, timeToFill);
                }
                resId = R.drawable.ic_charging;
            }
            isDisconnected = false;
        } else {
            unlockTextStr = getString(R.string.slide_to_unlock);
            resId = R.drawable.ic_vector_lock_screen_arrow;
            isDisconnected = true;
        }

        updateUnlockHint(unlockTextStr, hintTextStr, resId);

        if (isConnect) {
            // While charging, the footer fades out over 600 ms after an 8 000 ms delay, and
            // SlideAnimationListener receives the same texts and icon. Only the fade-out is
            // scheduled in the set; the fade-in animator and its listener are kept in fields.
            fadeOutAnimator = ObjectAnimator.ofFloat(bottomContainer, View.ALPHA, 1, 0).setDuration(600);
            fadeInAnimator = ObjectAnimator.ofFloat(bottomContainer, View.ALPHA, 0, 1).setDuration(600);
            fadeOutAnimator.addListener(new SlideAnimationListener(this, unlockTextStr, hintTextStr, resId));
            fadeInAnimator.addListener(new AlphaAnimationListener(this));
            batteryAnimatorSet = new AnimatorSet();
            batteryAnimatorSet.play(fadeOutAnimator).after(8000);
            batteryAnimatorSet.start();
        }
    }

    @Override
    public void showDialog(final Page page) {
        // Posted to the UI thread so the presenter may call from any thread. The update is skipped
        // once the activity is finishing or destroyed.
        runOnUiThread(() -> {
            if (!isDestroyed() && !isFinishing()) {
                // 位置
                if (locationText != null) {
                    Category category = page.getHeader();
                    if (category != null) {
                        locationText.setText(category.getName());
                    }
                }

                // A page without a footer still updates the location but leaves the "--" weather
                // placeholders.
                Forecast forecast = page.getFooter();
                if (forecast == null) {
                    return;
                }

                if (weatherIconView != null) {
                    // The default weather icon is shown while loading and also when the URL fails.
                    ImageLoader.with(this)
                            .load(forecast.getIconUrl())
                            .placeholder(R.drawable.ic_lock_screen_weather)
                            .error(R.drawable.ic_lock_screen_weather)
                            .into(weatherIconView);
                }

                if (weatherText != null) {
                    weatherText.setText(forecast.getDescription());
                }

                if (temperatureText != null) {
                    // The forecast title is used as the temperature value, with ℃ appended.
                    temperatureText.setText(String.format("%s℃", forecast.getTitle()));
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Returns true so the menu treats the click as handled; the dialog is shown under the tag
     * "DisableLockScreenDialogFragment".
     */
    public boolean onDisableMenuItemClick(MenuItem item) {
        new DisableLockScreenDialogFragment().showHost(this, "DisableLockScreenDialogFragment");
        return true;
    }

    /**
     * Only supplies the "LockScreen" where-tag to the shared dialog.
     */
    public static class DisableLockScreenDialogFragment extends TorreNorDialog {

        @Override
        public String getWhereTag() {
            return "LockScreen";
        }

    }

}
