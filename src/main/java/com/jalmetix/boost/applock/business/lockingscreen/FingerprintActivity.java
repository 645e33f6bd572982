/*
 * Bridges fingerprint authentication to the floating-window lock screen: it starts
 * FingerprintHelper and forwards results to the FloatWindowLockingScreen reached through the
 * static callback. Listening starts in both onCreate and onNewIntent, so a reused instance starts
 * again. The static callback must hold a FloatWindowFingerprintCallback, because each result casts
 * it to that type; with no callback set, results are dropped. Below Android P the activity
 * finishes itself 100 ms after starting, and any touch also finishes it.
 */
package com.jalmetix.boost.applock.business.lockingscreen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.applock.core.FingerprintHelper;
import app.ui.activity.BaseActivity;
import app.config.JalmeTixManager;
import app.core.SharedInstance;
import app.core.Logger;
import app.fingerprint.FingerprintListener;
import app.lock.screen.FloatWindowFingerprintCallback;
import app.lock.screen.FloatWindowLockingScreen;

import wifi.boost.earn.R;

public class FingerprintActivity extends BaseActivity {

    public static final Logger logger = Logger.create(FingerprintActivity.class);

    /**
     * Set from outside this class and read on every fingerprint result.
     */
    public static FingerprintCallback callback;
    /**
     * Keeps only the first instance created; later instances do not replace it.
     */
    public static FingerprintActivity instance;

    public interface FingerprintCallback {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger.info("====> onCreate");
        startIdentify();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        logger.info("====> onNewIntent");
        startIdentify();
    }

    public final void startIdentify() {
        logger.info("====> startIdentify");
        FingerprintHelper helper = FingerprintHelper.getInstance(this);
        helper.startAuthentication(new FingerprintListener() {
            @Override
            public void onListening() {
                // On onListening the owning screen's onUnlocked is called with its lock view, the
                // same path its own unlock takes.
                if (callback != null) {
                    FloatWindowFingerprintCallback screenCallback = (FloatWindowFingerprintCallback) callback;
                    FloatWindowLockingScreen.logger.info("==> onAuthSuccess");
                    FloatWindowLockingScreen lockingScreen = screenCallback.owner;
                    lockingScreen.lockingViewCallback.onUnlocked(lockingScreen.lockView);
                }
            }

            @Override
            public void onStopped() {
                if (callback != null) {
                    FloatWindowFingerprintCallback screenCallback = (FloatWindowFingerprintCallback) callback;
                    FloatWindowLockingScreen.logger.info("==> onAuthFailed");
                    screenCallback.owner.lockView.shakeFingerprintViews();
                }
            }

            @Override
            public void onError(int errorId) {
                if (callback != null) {
                    FloatWindowFingerprintCallback screenCallback = (FloatWindowFingerprintCallback) callback;
                    FloatWindowLockingScreen.logger.info("==> onAuthSuccess, errorId: " + errorId);
                    // Only errorId 1 gets a visible message; other ids are only logged.
                    if (errorId == 1) {
                        FloatWindowLockingScreen lockingScreen = screenCallback.owner;
                        String message = lockingScreen.appContext.getString(StringResources.toast_try_too_many_with_fingerprint);
                        ViewGroup containerView = lockingScreen.rootView;
                        // With no root view, no toast is shown.
                        if (containerView != null) {
                            // Reuse the toast view if it was added before, else inflate it once
                            View toastView = containerView.findViewById(IdRes.fingerprint_toast);
                            if (toastView == null) {
                                toastView = LayoutInflater.from(lockingScreen.appContext).inflate(LayoutRes.view_fingerprint_toast, null);
                                ImageView launcherIconView = toastView.findViewById(IdRes.ic_launcher_icon);
                                JalmeTixManager.getInstance().getListener();
                                launcherIconView.setImageResource(R.mipmap.ic_launcher);
                                lockingScreen.rootView.addView(toastView);
                            }
                            ((TextView) toastView.findViewById(IdRes.text)).setText(message);
                            // Text and alpha are reset each time, so a repeated error shows the
                            // toast again even after it faded.
                            toastView.setAlpha(1.0F);
                            // Fades out over 1000 ms after a 2000 ms delay, so the message is
                            // fully visible for 2 s and gone 3 s after the error.
                            toastView.animate().alpha(0.0F).setDuration(1000L).setStartDelay(2000L);
                        }
                    }
                }
            }
        });

        if (instance == null) {
            instance = this;
        }

        boolean killAfterStart = false;

        // Below API 28 the activity closes shortly after starting; from P on it stays until
        // finished some other way, such as a touch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            killAfterStart = true;
        }

        if (killAfterStart) {
            // Handler() uses the looper of the current thread, which is the main thread since
            // startIdentify runs from lifecycle methods.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 100);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch closes the activity before normal touch handling runs.
        finish();

        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        logger.info("==> finish");

        // Exceptions while finishing are caught and logged so finish never throws to its callers.
        try {
            overridePendingTransition(0, 0);
            super.finish();
        } catch (Exception e) {
            logger.logException(e);
            SharedInstance.getInstance();
        }
    }
}
