/*
 * Runs a short splash on the lock screen and hands control back to the lock screen when it ends.
 * In onCreate it exits at once if a call is active. Otherwise it either loads the ad now or, if
 * AdManager is not yet initialised, schedules an AdReadyCheckTask on a timer, and it registers a
 * call-state listener. Each resume arms a 3 second cap that ends the splash. Every exit path
 * funnels through finishSplash or finish, and onDestroy relaunches LockScreenActivity unless a
 * phone call caused the exit.
 */
package com.jalmetix.boost.lockscreen.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.view.View;
import android.widget.ImageView;

import app.IdRes;
import app.LayoutRes;
import app.belronia.data.CallBlockManager;
import app.lockscreen.LockScreenController;
import app.lockscreen.ui.AdReadyCheckTask;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.SplashAdPresenter;
import app.ui.tab.ThemedActivity;
import common.ui.mvp.presenter.BasePresenter;
import app.util4.AppUtils;

import java.util.Timer;

public final class LockScreenSplashActivity extends ThemedActivity<BasePresenter<?>> {
    public static final Logger LOG = Logger.forClass(LockScreenSplashActivity.class);

    public Handler handler;
    public boolean paused;

    public SplashAdPresenter splashAdPresenter;
    /**
     * Saved and restored under "ad_clicked"; when true, onResume finishes the splash instead of
     * arming the timer.
     */
    public boolean adClicked;

    public String adPresenterStr;

    /**
     * When true, onDestroy does not relaunch LockScreenActivity. It is set when a call is active
     * at creation, or when a call rings or goes off hook.
     */
    public boolean callInterrupted;

    public PhoneStateListener phoneStateListener;

    /**
     * Static flag, true from onStart until onStop.
     */
    public static boolean started;

    /**
     * Back does nothing, so the splash ends only through finish calls made by the code.
     */
    @Override
    public void onBackPressed() {
        //ignored
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.debug("onCreate");
        // Returning here skips the handler and listener setup. onDestroy still runs with
        // callInterrupted true and phoneStateListener null.
        if (CallBlockManager.getInstance(this).isInCall()) {
            LOG.debug("PhoneStateIsLine");
            callInterrupted = true;
            finish();
            return;
        }
        AppUtils.setShowOnLockScreen(this);
        setContentView(LayoutRes.activity_app_open_ad);
        handler = new Handler();
        adPresenterStr = getIntent().getStringExtra("ad_presenter_str");
        if (savedInstanceState != null) {
            adClicked = savedInstanceState.getBoolean("ad_clicked");
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.GRAY);
        }

        ImageView mImageView = findViewById(IdRes.iv_splash_bottom);

        mImageView.setVisibility(View.GONE);
        // If AdManager is not initialised, an AdReadyCheckTask gets the timer and start time and
        // runs every 100 ms after a first 100 ms delay, instead of loading the ad now.
        if (!AdManager.getInstance().initialized) {
            Timer t = new Timer();
            long startTime = SystemClock.elapsedRealtime();
            LOG.debug("AdController not ready. Wait 100ms and load Ad");
            AdReadyCheckTask task = new AdReadyCheckTask(this, t, startTime);
            t.schedule(task, 100, 100);
        } else {
            LOG.debug("AdController is initialized. Just load Ad");
            loadAd();
        }

        // The returned listener is kept so onDestroy can unregister it. Ringing and off-hook both
        // set callInterrupted before finishing, so no lock screen is relaunched.
        phoneStateListener = CallBlockManager.getInstance(this)
                .startListening(new CallBlockManager.CallStateListener.CallStateCallback() {

                    @Override
                    public void onRinging() {
                        LOG.info("onCallStateRinging");
                        callInterrupted = true;
                        finish();
                    }

                    @Override
                    public void onOffHook() {
                        LOG.info("onCallStateOffhook");
                        callInterrupted = true;
                        finish();
                    }

                    @Override
                    public void onIdle() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallBlockManager.getInstance(this).stopListening(phoneStateListener);
        if (!callInterrupted) {
            LockScreenActivity.startLockScreen(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.debug("onResume");
        if (adClicked) {
            LOG.debug("already clicked just finish when onResume");
            finishSplash();
            return;
        }
        paused = false;
        // Caps the splash at 3000 ms from each resume. Each resume posts a new callback, and each
        // callback re-checks isFinishing when it fires.
        handler.postDelayed(this::onMaxDurationReached, 3000L);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("ad_clicked", adClicked);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    /**
     * Ends the splash when the cap fires, unless the activity is already finishing or a presenter
     * reports loaded; in that case ending it is left to the ad display.
     */
    public void onMaxDurationReached() {
        if (isFinishing()) {
            return;
        }
        if ((splashAdPresenter != null && splashAdPresenter.loaded)) {
            LOG.debug("Already loaded, Wait for Show PostDelayed to finish Splash.");
            return;
        }
        LOG.debug("Reach max duration after on Resume. Just finish splash");
        finishSplash();
    }

    /**
     * Destroys any earlier presenter and passes the intent's presenter string to
     * AdManager.checkPresenter. It then leaves splashAdPresenter null and finishes the splash.
     */
    public final void loadAd() {
        LOG.debug("doLoadAd");
        if (splashAdPresenter != null) {
            splashAdPresenter.destroy(this);
        }

        AdManager adController = AdManager.getInstance();
        adController.checkPresenter(adPresenterStr);
        splashAdPresenter = null;
        LOG.error("Cannot create splashAdPresenter");
        finishSplash();
    }

    /**
     * The isFinishing guard makes repeat triggers (cap, click, load) do nothing after the first.
     * The lock screen is requested only when LockScreenActivity is not showing, and the 0, 0
     * transition removes the exit animation.
     */
    public final void finishSplash() {
        if (isFinishing()) {
            return;
        }
        finish();
        if (!LockScreenActivity.isShowing) {
            LockScreenController.getInstance(this).showLockScreen(true);
        }
        overridePendingTransition(0, 0);
    }
}
