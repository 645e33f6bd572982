/*
 * Landing screen for the battery saver that records the entry time, may start a background load of
 * recommended apps, and plays a spinning icon with animated dots. Two delayed jumps on the shared
 * handler compete. After 4000 ms openMainRunnable opens BatterySaverMainActivity. If the load
 * returns no packages, that jump is cancelled and, 1500 ms later, the screen that says no app
 * needs hibernating opens instead. onDestroy removes whatever is still pending and stops both
 * animators.
 */
package com.jalmetix.boost.batterysaver.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetix.boost.networkanalysis.ui.view.CircleGradientView;

import lib.boost.app.R;
import app.batterysaver.BatterySaverPrefs;
import app.batterysaver.LoadRecommendedAppsTask;
import app.model.PackageItem;
import app.ui.battery.ScanAnimationListener;
import app.util.CommonUtils;
import app.util.PermissionGuide;
import app.ui.activity.BaseActivity;
import app.core.TaskExecutor;

import java.util.List;
import java.util.Set;

public class BatterySaverLandingActivity extends BaseActivity
{
    /**
     * The dots animator counts from 0 to this array's length, so its value range follows the
     * number of frames (four here).
     */
    public static final String[] loadingFrames = {"     ", ".    ", ". .  ", ". . ."};
    public Handler handler;
    public ImageView scanIcon;
    public TextView descText;
    public ObjectAnimator rotateAnimator;
    public ValueAnimator dotsAnimator;

    /**
     * Load result handler. A non-empty list does nothing here, so the 4000 ms timer still opens
     * the main screen.
     */
    public final LoadRecommendedAppsTask.Callback taskListener = new LoadRecommendedAppsTask.Callback()
    {
        @Override
        public void onLoaded(List<PackageItem> packages, Set<PackageItem> suggestions)
        {
            if (CommonUtils.isEmptyCollection(packages))
            {
                // Cancels the main-screen jump first so that only one of the two screens is
                // launched for an empty result.
                handler.removeCallbacks(openMainRunnable);
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The activity may already be closing when the delay ends, and then no
                        // screen is opened.
                        if (BatterySaverLandingActivity.this.isFinishing())
                            return;
                        HibernateAppActivity.startNoNeedToHibernate(BatterySaverLandingActivity.this);
                        finish();
                    }
                }, 1500);
            }
        }

        @Override
        public void onError(String error)
        {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_battery_saver_landing);

        handler = new Handler();

        scanIcon = findViewById(R.id.iv_scan);
        descText = findViewById(R.id.tv_desc);

        CircleGradientView circleGradientView = findViewById(R.id.v_circle_gradient);
        circleGradientView.setShudWave(false);

        long now = System.currentTimeMillis();
        // Saves the current time in milliseconds under this key in the battery saver preferences.
        BatterySaverPrefs.prefs.putLong(this, "last_time_enter_battery_saver" ,now);

        // Below Android O the load always runs. From O on it runs only when usage access is
        // granted. Otherwise no task starts and only the 4000 ms timer moves the user on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            LoadRecommendedAppsTask task = new LoadRecommendedAppsTask(BatterySaverLandingActivity.this);
            task.callback = taskListener;
            TaskExecutor.execute(task, new Void[0]);
        }
        else if (PermissionGuide.isUsageGranted(BatterySaverLandingActivity.this))
        {
            LoadRecommendedAppsTask task = new LoadRecommendedAppsTask(BatterySaverLandingActivity.this);
            task.callback = taskListener;
            TaskExecutor.execute(task, new Void[0]);
        }

        // This fallback is posted after the task starts. An empty result removes it, but only if
        // that result arrives before 4000 ms.
        handler.postDelayed(openMainRunnable, 4000);

        if (rotateAnimator != null)
            rotateAnimator.cancel();

        // One full turn every 2000 ms, repeated forever. The linear interpolator keeps the speed
        // constant between repeats.
        rotateAnimator = ObjectAnimator.ofFloat(scanIcon, View.ROTATION, new float[]{0f, 360f});
        rotateAnimator.setDuration(2000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
        if (dotsAnimator == null)
        {
            // The dots animator is built only when the field is still null. Its 0..4 value is
            // handed to ScanAnimationListener on every frame, and the cycle repeats every 2000 ms.
            dotsAnimator = ValueAnimator.ofInt(0, loadingFrames.length).setDuration(2000);
            dotsAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            dotsAnimator.addUpdateListener(new ScanAnimationListener(this));
        }
        dotsAnimator.start();

    }

    @Override
    public void onDestroy()
    {
        // Removes the pending jumps so no other screen is launched after this activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        if (rotateAnimator != null)
        {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (dotsAnimator != null)
        {
            dotsAnimator.cancel();
            dotsAnimator = null;
        }
        super.onDestroy();
    }

    /**
     * Opens the main battery saver screen and finishes this one. It is skipped when the activity
     * is already finishing, for example after an empty-result jump.
     */
    public final Runnable openMainRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (BatterySaverLandingActivity.this.isFinishing())
                return;

            Intent openMainIntent = new Intent(BatterySaverLandingActivity.this, BatterySaverMainActivity.class);
            startActivity(openMainIntent);
            finish();
        }
    };
}
