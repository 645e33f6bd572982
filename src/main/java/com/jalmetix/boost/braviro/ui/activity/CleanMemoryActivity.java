/*
 * Runs the memory-boost screen: an animated boosting view, then a result with a scaling check mark
 * followed by an interstitial or a result/ad fragment. Three static starters open it, and they
 * pass the selected running apps through the JunkDataHolder map rather than through the Intent. On
 * a first create, the screen either shows the result at once or hands the stored apps to the
 * presenter. updateProgress records the freed totals, and onProgressDone starts the boosting
 * animation, whose finish callback calls showResult. Back is ignored while isAnimating is true,
 * and onDestroy stops boosting and drops pending result callbacks.
 */
package com.jalmetix.boost.braviro.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.IdRes;
import app.LayoutRes;
import app.PluralResources;
import app.StringResources;
import app.taskresult.model.Label;
import app.taskresult.model.TextPair;
import app.ui.activity.BaseTaskResultActivity;
import app.config.JalmeTixManager;
import braviro.ui.contract.BoostProgressView;
import braviro.ui.contract.RunningAppsView;
import app.reminder.ReminderNotifier;
import app.tracking.AnalyticsTracker;
import common.ui.mvp.annotation.PresenterBinding;
import app.util4.JunkDataHolder;
import app.util4.TextFormats;

import com.jalmetix.boost.braviro.model.RunningApp;
import com.jalmetix.boost.braviro.ui.presenter.CleanMemoryPresenter;
import com.jalmetix.boost.braviro.ui.view.PhoneBoostingView;

import java.util.Collection;

@PresenterBinding(CleanMemoryPresenter.class)
public class CleanMemoryActivity extends BaseTaskResultActivity<RunningAppsView> implements BoostProgressView, PhoneBoostingView.PhoneBoostingListener {
    public PhoneBoostingView phoneBoostingView;
    public ImageView okImageView;

    public TextView titleTextView;
    public TextView sizeTextView;
    public TextPair resultMessage;
    /**
     * Passed with the result message to the delayed ad fragment.
     */
    public Label adLabel = new Label("NB_MemoryBoostTaskResult");
    /**
     * Set by updateProgress and read in showResult: bytes in memory mode, app count in app mode.
     */
    public long freedMemorySize = 0;
    public int freedAppCount = 0;
    /**
     * True from the start of the check-mark animation until 500 ms after it ends. Back presses are
     * ignored during this time.
     */
    public boolean isAnimating = false;
    public boolean isAppMode = false;
    /**
     * Created with the activity, so it posts to that thread. Its callbacks are cleared in
     * onDestroy so the delayed result step is dropped on teardown.
     */
    private final Handler resultHandler = new Handler();
    
    /**
     * Opens the screen straight to the already-optimized result, with the transition animation
     * suppressed.
     */
    public static void startWithoutCleaning(Activity activity) {
        Intent intent = new Intent(activity, CleanMemoryActivity.class);
        intent.putExtra("no_need_to_clean_memory", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
    
    public static void startWithSelectedItems(Context context, Collection<RunningApp> selectedItems, boolean isAppMode) {
        Intent intent = new Intent(context, CleanMemoryActivity.class);
        intent.putExtra("no_need_to_clean_memory", false);
        intent.putExtra("is_app_mode", isAppMode);
        if (selectedItems != null) {
            // The apps go into the shared JunkDataHolder map under a fixed key, because onCreate
            // reads them back from there. Passing null leaves any earlier entry in place.
            JunkDataHolder.getInstance().dataMap.put("phone_boost://selected_media_items", selectedItems);
        }
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and only an Activity
        // can suppress the transition.
        if (!(context instanceof Activity)) {

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
    
    public static void startFromFeaturePage(Context context, Collection<RunningApp> selectedItems) {
        // Builds the launch intent from a named action instead of this class. selectedItems is
        // stored without a null check.
        Intent intent = JalmeTixManager.getInstance().createActionIntent(context, "action_jump_feature_page_clean_memory");
        JunkDataHolder.getInstance().dataMap.put("phone_boost://selected_media_items", selectedItems);
        if (!(context instanceof Activity)) {


            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
    
    @Override
    public void onBoostingFinished(PhoneBoostingView view) {
        showResult(false);
    }
    
    @Override
    public void updateProgress(long cleanedSize, int cleanedAppCount) {
        // Only records the totals; showResult reads them once boosting finishes.
        this.freedMemorySize = cleanedSize;
        this.freedAppCount = cleanedAppCount;
        AnalyticsTracker.getInstance().checkInitialized();
    }

    @Override
    public void onProgressDone() {
        this.phoneBoostingView.startBoosting();
    }
    
    @Override
    public void onBackPressed() {
        if (!this.isAnimating) {
            super.onBackPressed();
        }
    }

    @Override
    public String getLabel() {
        return "phone_accelerate";
    }

    @Override
    public Context getContext() {
        return this;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_clean_memory);
        this.phoneBoostingView = findViewById(IdRes.phone_boosting);
        this.okImageView = findViewById(IdRes.iv_ok);
        this.titleTextView = findViewById(IdRes.tv_title);
        this.sizeTextView = findViewById(IdRes.tv_size);
        this.phoneBoostingView.setSource("clean_memory");
        this.phoneBoostingView.setPhoneBoostingViewListener(this);
        onInterstitialFailed("I_MemoryBoostTaskResult");
        // Acts on the intent only on a fresh start, so recreating the activity does not start
        // cleaning or the result again.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra("no_need_to_clean_memory", false)) {
                this.phoneBoostingView.setVisibility(View.GONE);
                showResult(true);
            } else {
                this.isAppMode = getIntent().getBooleanExtra("is_app_mode", false);
                // Reads back the apps stored by startWithSelectedItems or startFromFeaturePage.
                getPresenter().showRunningApps((Collection) JunkDataHolder.getInstance().getData("phone_boost://selected_media_items"));
            }
        }
        ReminderNotifier.getInstance(this).cancelNotification(1);
    }
    
    @Override
    public void onDestroy() {
        this.phoneBoostingView.stopBoosting();
        this.resultHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    /**
     * true means no cleaning is needed: the title shows a fixed optimized message, the size line
     * is hidden, and the check mark grows over 700 ms. Otherwise the title shows the app count in
     * app mode or the formatted freed bytes, with a matching description, over 500 ms.
     */
    public final void showResult(boolean usefulCheckDone) {
        String resultDesc;
        long animDuration;
        if (usefulCheckDone) {
            resultDesc = getString(StringResources.text_memory_is_optimized);
            this.titleTextView.setVisibility(View.VISIBLE);
            this.titleTextView.setText(resultDesc);
            this.sizeTextView.setVisibility(View.INVISIBLE);
            animDuration = 700;
        } else {
            if (this.isAppMode) {
                // The plural form follows freedAppCount. For example, 1 selects the singular
                // string and 3 the plural, with the number filled in.
                this.titleTextView.setText(getResources().getQuantityString(PluralResources.apps_count, this.freedAppCount, new Object[]{Integer.valueOf(this.freedAppCount)}));
                this.titleTextView.setVisibility(View.VISIBLE);
                this.sizeTextView.setVisibility(View.VISIBLE);
                resultDesc = getResources().getQuantityString(PluralResources.text_apps_freed, this.freedAppCount, new Object[]{Integer.valueOf(this.freedAppCount)});
            } else {
                this.titleTextView.setText(TextFormats.formatFileSize(this.freedMemorySize));
                this.titleTextView.setVisibility(View.VISIBLE);
                this.sizeTextView.setVisibility(View.VISIBLE);
                resultDesc = getString(StringResources.text_memory_freed, new Object[]{TextFormats.formatFileSize(this.freedMemorySize)});
            }
            animDuration = 500;
        }
        // Kept in a field because the delayed runnable passes it to the ad fragment.
        this.resultMessage = new TextPair(getString(StringResources.title_phone_boost), resultDesc);
        this.okImageView.setVisibility(View.VISIBLE);
        // Scaling from 0 to 1 on both axes grows the check mark from nothing to full size.
        ValueAnimator anim = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                CleanMemoryActivity.this.okImageView.setScaleX(value);
                CleanMemoryActivity.this.okImageView.setScaleY(value);
            }
        });
        anim.setDuration(animDuration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                CleanMemoryActivity.this.isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Waits a further 500 ms after the animation before moving on, and isAnimating
                // stays true until then.
                CleanMemoryActivity.this.resultHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CleanMemoryActivity.this.isAnimating = false;
                        // The activity may be closing by the time this runs, and then nothing is
                        // shown.
                        if (!CleanMemoryActivity.this.isFinishing() && !CleanMemoryActivity.this.isDestroyed()) {
                            // The result/ad fragment in IdRes.main is shown only when
                            // tryShowInterstitialBeforeResult returns false.
                            if (!CleanMemoryActivity.this.tryShowInterstitialBeforeResult()) {
                                CleanMemoryActivity.this.showAdFragmentDelayed(2, IdRes.main, CleanMemoryActivity.this.resultMessage, CleanMemoryActivity.this.adLabel, CleanMemoryActivity.this.okImageView, 500);
                            }
                        }
                    }
                }, 500);
            }
        });
        anim.start();
    }
}
