/*
 * Base for activities that ask for the lock again after the app leaves the foreground. onStop
 * schedules a check 500 ms later, and if no instance has started in the last 1.5 s it sets
 * needLock. The next onStart then launches the confirm screen. The static lastStartTime and
 * skipNextLock are shared by every instance, and needLock survives recreation through saved state.
 * The "disable_lock" extra turns all of this off.
 */
package app.applock.listener;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import app.applock.core.AppLockManager;
import app.ui.activity.BaseActivity;
import app.core.Logger;
import app.ui.mvp.base.MvpView;
import common.text.StringUtils;

public abstract class LockTimingActivity<P extends MvpView> extends BaseActivity<P> {

    public static Logger LOG = Logger.forClass(LockTimingActivity.class);

    private static final String KEY_NEED_TO_LOCK = "NEED_TO_LOCK";

    /**
     * Holds the elapsedRealtime of the latest onStart among all instances that have locking
     * enabled; the delayed check in onStop measures from it.
     */
    public static long lastStartTime = 0;

    public static boolean skipNextLock = false;

    public boolean needLock = false;

    /**
     * Lets exactly one later onStop skip the delayed check; onStop resets it.
     */
    public boolean passLockForNextStop = false;

    public boolean lockDisabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            lockDisabled = intent.getBooleanExtra("disable_lock", false);
        }

        if (savedInstanceState != null && !lockDisabled) {
            needLock = savedInstanceState.getBoolean(KEY_NEED_TO_LOCK, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (!lockDisabled) {
            outState.putBoolean(KEY_NEED_TO_LOCK, needLock);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lockDisabled) {
            return;
        }
        lastStartTime = SystemClock.elapsedRealtime();
        LOG.debug(StringUtils.newStringBuilder("onStart, class: ").append(getClass()).toString());
        if (!skipNextLock && needLock) {
            AppLockManager.launchConfirmActivity(this, 4, null, false, false, false);
        }
        // After a successful timed unlock sets skipNextLock, returning here clears needLock
        // instead of launching again. skipNextLock stays true until a later delayed check resets
        // it.
        if (skipNextLock && needLock) {
            needLock = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lockDisabled) {
            return;
        }
        LOG.debug(StringUtils.newStringBuilder("onStop, class: ").append(getClass()).toString());
        // A finishing activity needs no lock on return, so no check is scheduled.
        if (isFinishing()) {
            return;
        }
        if (passLockForNextStop) {
            passLockForNextStop = false;
            LOG.debug("mPassLockForNextStop is true, don't lock");
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // Lock unless another activity has started since this one stopped
                long interval = SystemClock.elapsedRealtime() - lastStartTime;
                // Example: a stop at 10000 ms runs the check at 10500. If another instance started
                // at 9800, the interval is 700 and nothing is set. If the last start was at 2000,
                // the interval is 8500 and the lock is set.
                if (Math.abs(interval) > 1500L) {
                    LOG.debug("Go to home or covered by Other app, set to lock. Interval: " + interval);
                    needLock = true;
                    skipNextLock = false;
                }
            }
        }, 500L);
    }

}
