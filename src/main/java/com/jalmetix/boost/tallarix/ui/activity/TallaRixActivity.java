/*
 * Shows the CPU cooling screen. onCreate paints the window red, records the entry time and asks
 * the bound presenter to start, and the presenter then calls back into the TallaRixView methods
 * here. When cooling runs, showCooling starts the scan animation and showProgress fades the
 * colours from red to blue over four seconds; when it cannot run, showResult jumps straight to
 * blue. Both paths end in showResultFor, which swaps the scan for a growing check mark and then
 * hands over to an interstitial or the delayed ad fragment. The animating flag, set during that
 * hand-over, decides whether Back is honoured.
 */
package com.jalmetix.boost.tallarix.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetix.boost.common.ui.view.ColorfulBgView;
import com.jalmetix.boost.common.ui.view.ScanAnimationView;
import com.jalmetix.boost.tallarix.ui.presenter.TallaRixPresenter;
import com.jalmetix.boost.lockscreen.ui.activity.LockScreenActivity;

import app.IdRes;
import app.LayoutRes;
import app.StringResources;
import app.util.UsageColorManager;
import app.taskresult.model.Label;
import app.taskresult.model.TextPair;
import app.util.datetime.TimeUtils;
import app.ui.activity.BaseTaskResultActivity;
import app.tallarix.TallaRixHelper;
import app.tallarix.ui.TallaRixResultView;
import app.tallarix.ui.TallaRixView;
import app.reminder.ReminderNotifier;
import app.ads2.AdManager;
import app.tracking.AnalyticsTracker;
import common.ui.mvp.annotation.PresenterBinding;
import app.util4.AppUtils;
import app.startup.helper.RemoteConfigReader;

@PresenterBinding(TallaRixPresenter.class)
public class TallaRixActivity extends BaseTaskResultActivity<TallaRixResultView>
                               implements TallaRixView
{
    /**
     * Read by onBackPressed to tell a launch from the lock screen apart from a normal one.
     */
    private static final String EXTRA_START_FROM_LOCK_SCREEN = "extra_start_from_lock_screen";

    public ColorfulBgView colorfulBgView;
    public TextView titleView;
    public TextView temperatureView;
    public ScanAnimationView scanAnimationView;
    public ImageView okImageView;
    public TextPair resultNotice;
    /**
     * Its text names the native banner placement preloaded in onCreate, and the label is passed
     * again to the ad fragment at the end.
     */
    public Label label = new Label("NB_TallaRixTaskResult");

    /**
     * True from the start of the check-mark scale until 500 ms after it ends; for normal launches
     * Back is ignored during that window.
     */
    public boolean animating = false;

    /**
     * Launches with the lock-screen extra set, so that Back later reopens the lock screen.
     */
    public static void startFromLockScreen(Context context)
    {
        final Intent i = new Intent(context, TallaRixActivity.class);
        i.putExtra(EXTRA_START_FROM_LOCK_SCREEN, true);
        context.startActivity(i);
    }

    @Override
    public void showTemperature(float mCurrentProgress)
    {
        temperatureView.setText(TimeUtils.formatTemperature(this, mCurrentProgress));
    }

    @Override
    public String getLabel()
    {
        return "cpu_cooler";
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow();
        // The activity is shown over the lock screen only when the remote flag for showing after
        // user-present is off.
        if (!RemoteConfigReader.isShowLockScreenAfterUserPresent())
        {
            AppUtils.setShowOnLockScreen(this);
        }

        setContentView(LayoutRes.activity_cpu_cooler);
        final long timestamp = System.currentTimeMillis();
        // Stores the entry time in milliseconds under a fixed key, so each visit overwrites the
        // previous one.
        TallaRixHelper.tallaRixPrefs.setLong(this, "last_enter_cpu_cooler_time", timestamp);

        colorfulBgView = findViewById(IdRes.bg_colorful);
        titleView = findViewById(IdRes.tv_title);
        scanAnimationView = findViewById(IdRes.cool_down_anim);
        temperatureView = findViewById(IdRes.tv_temperature);

        // Starts in the middle red shade, and showProgress later animates from this same value to
        // blue, so the colour does not jump.
        final UsageColorManager.ColorSet redColorSet = UsageColorManager.getInstance(this).redScheme;
        getWindow().setStatusBarColor(redColorSet.middle);
        colorfulBgView.setColors(redColorSet.middle, redColorSet.middle);


        onInterstitialFailed("I_TallaRixTaskResult");

        final AdManager adManager = AdManager.getInstance();
        adManager.preloadNativeBannerAd(this, label.text);

        // Only a fresh launch starts the measurement; a recreated activity with saved state does
        // not start it again.
        if (savedInstanceState == null)
        {
            getPresenter().onCoolDownDone();
        }

        final ReminderNotifier reminderNotifier = ReminderNotifier.getInstance(this);
        reminderNotifier.cancelNotification(2);

        final AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        analyticsTracker.checkInitialized();
    }

    @Override
    public void onDestroy()
    {
        // Null when onCreate stopped before binding views, so the guard keeps onDestroy from
        // failing.
        if (scanAnimationView != null)
        {
            scanAnimationView.stopAnimation();
        }
        super.onDestroy();
    }

    @Override
    public void showProgress(final int appCount)
    {
        final UsageColorManager usageColorManager = UsageColorManager.getInstance(this);
        final UsageColorManager.ColorSet redColorSet = usageColorManager.redScheme;
        final UsageColorManager.ColorSet blueColorSet = usageColorManager.blueScheme;

        // ArgbEvaluator blends each colour channel separately, so the fade passes through mixed
        // shades over 4000 ms at constant speed.
        final ValueAnimator colorAnimation =
                ValueAnimator.ofObject(new ArgbEvaluator(), redColorSet.middle, blueColorSet.middle);
        colorAnimation.setDuration(4000);
        colorAnimation.setInterpolator(new LinearInterpolator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                final int barColor = (int)animator.getAnimatedValue();
                TallaRixActivity.this.getWindow().setStatusBarColor(barColor);
                colorfulBgView.setColors(barColor, barColor);
            }

        });
        colorAnimation.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // On the cooled path the result appears only after the colour fade has finished.
                TallaRixActivity.this.showResultFor(false, appCount);
            }
        });
        colorAnimation.start();
    }

    @Override
    public void showResult()
    {
        final UsageColorManager usageColorManager = UsageColorManager.getInstance(this);
        final int endColor = usageColorManager.blueScheme.middle;

        getWindow().setStatusBarColor(endColor);
        colorfulBgView.setColors(endColor, endColor);

        // The app count of zero goes unused, because the success branch shows the fixed OK text.
        TallaRixActivity.this.showResultFor(true, 0);
    }

    public final void showResultFor(boolean success ,final int appCount)
    {
        scanAnimationView.stopAnimation();
        scanAnimationView.setVisibility(View.GONE);

        String resultString;

        // Example: on the cooled path the 4000 ms fade, 500 ms scale and 500 ms pause start the ad
        // step about 5 s after showProgress; on the success path the 700 ms scale plus the 500 ms
        // pause take about 1.2 s.
        long animDuration = 500;
        if (!success)
        {
            animDuration = 500;
            resultString = getString(StringResources.text_apps_cooled, appCount);
        }
        else
        {
            animDuration = 700;
            resultString = getString(StringResources.text_temperature_is_ok);

            temperatureView.setVisibility(View.GONE);
        }

        // Kept in a field because the delayed runnable passes it to the ad fragment.
        resultNotice = new TextPair(getString(StringResources.title_cpu_cooler), resultString);
        titleView.setText(resultString);

        okImageView = findViewById(IdRes.iv_ok);
        okImageView.setVisibility(View.VISIBLE);

        // animDuration is reassigned above, so a final copy is needed for the anonymous listener
        // to capture it.
        final long FINAL_ANIM_DURATION = animDuration;
        // Runs from 0 to 1 and is used directly as the scale, so the check mark grows from nothing
        // to full size.
        final ValueAnimator translate = ValueAnimator.ofFloat(0, 1);
        translate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float scale = (float) animation.getAnimatedValue();
                okImageView.setScaleX(scale);
                okImageView.setScaleY(scale);
            }
        });
        translate.setDuration(FINAL_ANIM_DURATION);
        translate.setInterpolator(new AccelerateDecelerateInterpolator());
        translate.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation)
            {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                final Handler handler = new Handler();
                final int showOkTime = 500;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        animating = false;
                        // The activity may have been closed during the pause, and then no ad step
                        // is started.
                        if (isFinishing())
                        {
                            return;
                        }

                        // When no interstitial is shown, the ad fragment is shown instead, with
                        // the saved notice, the label and the check-mark view.
                        final boolean result = tryShowInterstitialBeforeResult();
                        if (!result)
                        {
                            showAdFragmentDelayed(
                                    3,
                                    IdRes.main,
                                    resultNotice,
                                    label,
                                    okImageView,
                                    500);
                        }
                    }
                }, showOkTime);
            }
        });
        translate.start();
    }

    @Override
    public void showCooling()
    {
        titleView.setText(StringResources.cooling_down);
        scanAnimationView.startAnimation();
    }
    
    @Override
    public void onBackPressed()
    {
        final Intent intent = getIntent();
        // After a lock-screen launch Back always closes and reopens the lock screen, even while
        // animating; otherwise Back is dropped while animating is true.
        if (intent != null && intent.getBooleanExtra(EXTRA_START_FROM_LOCK_SCREEN, false))
        {
            super.onBackPressed();
            LockScreenActivity.startLockScreen(this);
        }
        else
        {
            if (!animating)
            {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onPostResume()
    {
        super.onPostResume();
        consumePendingAdShown();
    }
}
