/*
 * Shows a splash screen with an optional background and bottom logo, then forwards to a target
 * activity described by launch's extras and finishes. onCreate reads the extras and then either
 * schedules a timer task every 100 ms, while the ad manager is not initialized, or goes straight
 * to requestNeededPermissions. Missing runtime permissions are requested first, and loadAd runs
 * when none are missing or all are granted. proceedToTarget builds and starts the target intent,
 * optionally holding the splash until 4 seconds after startTimeMillis. onResume adds fallback
 * timers of 4 seconds, plus 6 more if an ad has loaded, with adClicked, paused and
 * requestingPermissions deciding whether each callback acts.
 */
package com.welvelix.common.ad.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.core.Logger;
import app.ads2.AdLayoutIds;
import app.ads2.AdManager;
import app.ads2.AdResourceIds;
import ads.presenter.SplashAdPresenter;
import ads.ui.SplashTimerTask;
import app.ui.tab.ThemedActivity;

import java.util.ArrayList;
import java.util.Timer;

public class SplashAdActivity extends ThemedActivity {

    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult to recognise this
     * activity's own permission request.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 1024;
    public Logger logger = Logger.getLogger("SplashAdActivity");
    public int bottomLogoResId;
    public String targetClassName;
    public String adPresenterKey;
    public ArrayList<String> permissionsToRequest;
    public boolean adClicked;
    public boolean waitForCompletePermissions;
    public boolean requestingPermissions;
    public boolean paused;
    public int backgroundResId;
    public boolean fullscreenEnabled;
    public boolean transferIntent;
    public String targetAction;
    /**
     * -1 means no flags were supplied; any value of 0 or more replaces the target intent's flags
     * in proceedToTarget.
     */
    public int targetFlags = -1;
    public Bundle targetBundle;
    public Handler handler;
    /**
     * Reference point for the 4-second minimum in proceedToTarget, in SystemClock.elapsedRealtime
     * units; while it is 0, no minimum is enforced.
     */
    public long startTimeMillis;

    public SplashAdPresenter adPresenter;

    /**
     * Launch splash activity for ad.
     *
     * @param requestCode activity requestCode, used only when greater than 0.
     */
    public static void launch(Context context, int requestCode, String adPresenterKey, TargetIntent targetIntent, int bottomLogoResId, ArrayList<String> permissionsToRequest, boolean waitForCompletePermissions, int backgroundResId) {
        // A null targetIntent leaves out every target extra, so onCreate reads a null class name
        // and proceedToTarget only finishes the splash; when a targetIntent is given, its
        // targetClass must be non-null because its name is read.
        Intent intent = new Intent(context, SplashAdActivity.class);
        intent.putExtra("bottom_logo_res_id", bottomLogoResId);
        if (targetIntent != null) {
            intent.putExtra("target_class_name", targetIntent.targetClass.getName());
            intent.putExtra("target_intent_action", targetIntent.targetAction);
            intent.putExtra("target_intent_flags", targetIntent.targetFlags);
            intent.putExtra("target_intent_bundle", targetIntent.targetBundle);
        }
        intent.putExtra("ad_presenter_str", adPresenterKey);
        intent.putStringArrayListExtra("request_permissions", permissionsToRequest);
        intent.putExtra("is_wait_for_complete_permissions", waitForCompletePermissions);
        intent.putExtra("background_drawable_res_id", backgroundResId);

        // From an activity, a positive requestCode starts for result so the caller gets the
        // splash's result. A non-activity context needs FLAG_ACTIVITY_NEW_TASK and cannot start
        // for result, so requestCode is ignored there.
        if (context instanceof Activity) {
            if (requestCode > 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Calls requestNeededPermissions directly on the calling thread and posts nothing itself.
     */
    public static void runPermissionCheck(SplashAdActivity splashAdActivity) {
        splashAdActivity.requestNeededPermissions();
    }

    /**
     * True only when the caller asked to wait for permissions and a permission request is still
     * pending; the onResume timers use this to avoid leaving the splash mid-request.
     */
    public final boolean isWaitingForPermissions() {
        if (waitForCompletePermissions && requestingPermissions) {
            logger.info("User set wait for complete permissions and is in request permissions status");
            return true;
        }
        return false;
    }

    /**
     * An earlier presenter is destroyed first so repeated calls never keep two alive; the closing
     * proceedToTarget(true) respects the minimum splash duration.
     */
    public final void loadAd() {
        logger.debug("doLoadAd");
        if (adPresenter != null) {
            adPresenter.destroy(this);
        }

        AdManager.getInstance().checkPresenter(adPresenterKey);

        adPresenter = null;
        logger.error("Cannot create splashAdPresenter");
        proceedToTarget(true);
    }

    /**
     * With waitForMinimumDuration false the target starts immediately; with true the start is held
     * until the minimum duration has passed.
     */
    public final void proceedToTarget(final boolean waitForMinimumDuration) {
        // Checked here and again inside the runnable because several timers can reach this method;
        // once finish has run, later calls do nothing.
        if (isFinishing()) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // With no target class, the runnable only finishes the splash.
                if (SplashAdActivity.this.targetClassName != null) {
                    try {
                        Intent intent;
                        // When transferIntent is set, the splash's own intent is copied with its
                        // action, data and extras and only its component is replaced, so the
                        // target sees what launched the splash.
                        if (SplashAdActivity.this.transferIntent) {
                            if (SplashAdActivity.this.getIntent() != null) {
                                intent = (Intent) SplashAdActivity.this.getIntent().clone();
                            } else {
                                intent = new Intent();
                            }
                            intent.setComponent(new ComponentName(SplashAdActivity.this, Class.forName(SplashAdActivity.this.targetClassName)));
                        } else {
                            intent = new Intent(SplashAdActivity.this, Class.forName(SplashAdActivity.this.targetClassName));
                        }
                        // The bundle is merged after the copy, so on duplicate keys the bundle's
                        // value wins; a given action likewise overrides the copied one.
                        if (SplashAdActivity.this.targetBundle != null) {
                            intent.putExtras(SplashAdActivity.this.targetBundle);
                        }
                        if (SplashAdActivity.this.targetAction != null) {
                            intent.setAction(SplashAdActivity.this.targetAction);
                        }

                        // setFlags replaces all flags rather than adding to them, so a
                        // TargetIntent whose flags were left at 0 clears them.
                        if (SplashAdActivity.this.targetFlags >= 0) {
                            intent.setFlags(targetFlags);
                        }
                        startActivity(intent);
                        //removing transition
                        overridePendingTransition(0, 0);
                    } catch (ClassNotFoundException e) {
                        // An unknown class name is only logged; finish below still closes the
                        // splash with no target started.
                        logger.logException(e);
                    }
                }
                finish();
            }
        };

        if (!waitForMinimumDuration) {
            runnable.run();
            return;
        }

        // Example: startTimeMillis 10000 and now 11500 give elapsed 1500, so the runnable is
        // posted 2500 ms later. An elapsed time of 4000 or more, or a startTimeMillis of 0, runs
        // it at once.
        long elapsed = SystemClock.elapsedRealtime() - startTimeMillis;
        if (startTimeMillis > 0 && elapsed > 0 && elapsed < 4000) {
            new Handler().postDelayed(runnable, 4000 - elapsed);
        } else {
            runnable.run();
        }
    }

    /**
     * Below Android M there are no runtime permissions, so the ad loads straight away. Otherwise
     * only permissions not yet granted are requested; for example, a list of two with one granted
     * asks only for the other. A null or empty list, or one that is fully granted, goes to loadAd.
     */
    public final void requestNeededPermissions() {
        // Request permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionsToRequest != null && !permissionsToRequest.isEmpty()) {
                ArrayList<String> needRequestPermissions = new ArrayList<>();
                for (String thisPermission : permissionsToRequest) {
                    if (checkSelfPermission(thisPermission) != PackageManager.PERMISSION_GRANTED) {
                        needRequestPermissions.add(thisPermission);
                    }
                }
                if (needRequestPermissions.size() == 0) {
                    loadAd();
                } else {
                    String[] permissionArrays = new String[needRequestPermissions.size()];
                    needRequestPermissions.toArray(permissionArrays);
                    requestPermissions(permissionArrays, SplashAdActivity.REQUEST_CODE_PERMISSIONS);
                    // Set after the request so isWaitingForPermissions can hold back the onResume
                    // timers until onRequestPermissionsResult clears it.
                    requestingPermissions = true;
                }
            } else {
                loadAd();
            }
        } else {
            loadAd();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until the ad has been clicked, so the user cannot leave the splash
        // early.
        if (adClicked) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger.debug("onCreate");
        setContentView(AdLayoutIds.activity_app_open_ad);

        handler = new Handler();

        targetClassName = getIntent().getStringExtra("target_class_name");
        targetBundle = getIntent().getBundleExtra("target_intent_bundle");
        targetAction = getIntent().getStringExtra("target_intent_action");
        // Defaults to -1 when no flags were sent, which keeps proceedToTarget from changing the
        // target's flags.
        targetFlags = getIntent().getIntExtra("target_intent_flags", -1);
        bottomLogoResId = getIntent().getIntExtra("bottom_logo_res_id", 0);
        adPresenterKey = getIntent().getStringExtra("ad_presenter_str");
        permissionsToRequest = getIntent().getStringArrayListExtra("request_permissions");
        waitForCompletePermissions = getIntent().getBooleanExtra("is_wait_for_complete_permissions", false);
        backgroundResId = getIntent().getIntExtra("background_drawable_res_id", 0);
        // Absent extras leave fullscreen off and the target intent built fresh instead of copied.
        fullscreenEnabled = getIntent().getBooleanExtra("is_fullscreen_enabled", false);
        transferIntent = getIntent().getBooleanExtra("is_need_transfer_intent", false);

        // Restoring adClicked lets a recreated splash skip straight to the target in onResume.
        if (savedInstanceState != null) {
            adClicked = savedInstanceState.getBoolean("ad_clicked");
        }

        if (fullscreenEnabled) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Render status bar
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                // The status bar colour is set only when not fullscreen and on API levels above
                // LOLLIPOP.
                getWindow().setStatusBarColor(Color.GRAY);
            }
        }

        // Background
        ImageView bgImageView = findViewById(AdResourceIds.iv_splash_background);
        // A resource id of 0 means none was given, so the layout's own image stays.
        if (backgroundResId != 0) {
            bgImageView.setImageResource(backgroundResId);
        }

        // 底部logo
        ImageView bottomImageView = findViewById(AdResourceIds.iv_splash_bottom);
        if (bottomLogoResId != 0) {
            bottomImageView.setImageResource(bottomLogoResId);
            bottomImageView.setVisibility(View.VISIBLE);
        } else {
            bottomImageView.setVisibility(View.GONE);
        }

        // When the ad manager is not initialized, a timer task first runs after 100 ms and then
        // every 100 ms, receiving the timer and the start time; otherwise the permission step
        // begins at once.
        if (!AdManager.getInstance().initialized) {
            Timer timer = new Timer();
            long startElapsedRealtime = SystemClock.elapsedRealtime();
            logger.debug("AdController not ready. Wait 100ms and load Ad");
            timer.schedule(new SplashTimerTask(this, timer, startElapsedRealtime), 100, 100L);
        } else {
            logger.debug("AdController is initialized. Just load Ad");
            requestNeededPermissions();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The 6-second timer in onResume reads paused: if the splash is in the background by then,
        // it only finishes instead of starting the target.
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Cleared first so isWaitingForPermissions turns false whatever the outcome.
        requestingPermissions = false;

        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            boolean hasAllPermissions = true;
            // A single denial is enough to fail. An empty grantResults array, as when the request
            // is interrupted, counts as all granted and loads the ad.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    hasAllPermissions = false;
                    break;
                }
            }

            if (hasAllPermissions) {
                loadAd();
                return;
            }
        }

        // Denied permissions and other request codes both skip the ad and go to the target without
        // the minimum wait.
        logger.error("Request permission failed.");
        proceedToTarget(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning after an ad click goes to the target at once. Otherwise a 4000 ms timer
        // decides: if an ad has loaded, it waits 6000 ms more (10 s after resume in all) and then
        // either finishes when paused or goes to the target. If no ad has loaded, it goes to the
        // target unless a permission request is still pending.
        if (!adClicked) {
            paused = false;
            if (isWaitingForPermissions()) {
                return;
            }
            // Each onResume posts a new timer; the isFinishing checks turn any timer that fires
            // after the splash has finished into a no-op.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (adPresenter != null && adPresenter.loaded) {
                        logger.debug("Already loaded, Wait for Show PostDelayed to finish Splash.");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                if (adClicked) {
                                    return;
                                }
                                if (paused) {
                                    finish();
                                } else {
                                    logger.debug("Reach max show duration. Just finish splash");
                                    proceedToTarget(false);
                                }
                            }
                        }, 6000);
                    } else {
                        if (isWaitingForPermissions()) {
                            return;
                        }
                        logger.debug("Reach max duration after on Resume. Just finish splash");
                        proceedToTarget(false);
                    }
                }
            }, 4000);
        } else {
            proceedToTarget(false);
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // adClicked is stored so onCreate can restore it after the activity is recreated.
        savedInstanceState.putBoolean("ad_clicked", adClicked);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Describes the activity to open after the splash; launch copies each field into an extra, and
     * a targetFlags left at 0 still counts as set.
     */
    public static class TargetIntent {
        public Class<?> targetClass;
        public String targetAction;
        public int targetFlags;
        public Bundle targetBundle;
    }
}
