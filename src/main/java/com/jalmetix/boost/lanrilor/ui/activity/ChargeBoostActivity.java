/*
 * Screen that plays a timed boost animation over a collection of running apps and then shows how
 * many were freed. start stores the apps in JunkDataHolder under a fixed key and opens the screen
 * through an action intent. onCreate reads them back and hands them to the bound
 * ChargeBoostPresenter, cast as RunningAppsView. showCharging runs a progress animator that counts
 * from zero to the number of apps, and its end listener swaps the scanner for a result icon that
 * scales in. onDestroy stops the scanner and the progress animator.
 */
package com.jalmetix.boost.lanrilor.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetix.boost.lanrilor.ui.presenter.ChargeBoostPresenter;
import com.jalmetix.boost.common.ui.view.ScanAnimationView;
import com.jalmetix.boost.braviro.model.RunningApp;

import app.R;
import app.lanrilor.ui.listener.BoostAnimatorListener;
import app.lanrilor.ui.listener.ScaleUpdateListener;
import app.lanrilor.ui.view.ChargeBoostView;
import app.lanrilor.ui.view.RunningAppsView;
import app.taskresult.model.Label;
import app.taskresult.model.TextPair;
import app.ui.activity.BaseTaskResultActivity;
import app.config.JalmeTixManager;
import common.ui.mvp.annotation.PresenterBinding;
import app.util4.JunkDataHolder;

import java.util.Collection;
import java.util.Random;

@PresenterBinding(ChargeBoostPresenter.class)
public class ChargeBoostActivity extends BaseTaskResultActivity<RunningAppsView> implements ChargeBoostView {

    public Label resultStore = new Label("NB_ChargeBoostTaskResult");

    public TextView titleView;
    public ScanAnimationView scanView;
    public TextView progressView;
    public Collection<RunningApp> apps;
    /**
     * Set only when the progress animation ends. It holds the charge monitor title and the
     * apps-freed text.
     */
    public TextPair resultNotification;
    public ImageView resultIcon;
    private ValueAnimator progressAnimator;

    /**
     * While this is true the back key does nothing; it starts as false.
     */
    public boolean backLocked = false;

    /**
     * The apps travel through the shared holder, not the intent, so they are stored before the
     * launch that leads to onCreate reading the key. Zero for both overridePendingTransition
     * arguments turns off the switch animation.
     */
    public static void start(Activity activity, Collection<RunningApp> appsToClean) {
        JunkDataHolder.getInstance().dataMap.put("charge_boost://apps_to_clean", appsToClean);
        activity.startActivity(JalmeTixManager.getInstance()
                .createActionIntent(activity, "action_jump_feature_page_charge_boost"));
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        if (!backLocked) {
            super.onBackPressed();
        }
    }

    @Override
    public void updateTime(long currentMillis, int progress) {
        // Ignore
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_boost);
        titleView = findViewById(R.id.tv_title);
        scanView = findViewById(R.id.boost_anim);
        progressView = findViewById(R.id.tv_progress);
        onInterstitialFailed("I_ChargeBoostTaskResult");

        // The collection is read only on a fresh start. A null or empty collection closes the
        // screen at once, before the presenter sees it.
        if (savedInstanceState == null) {
            apps = (Collection<RunningApp>) JunkDataHolder.getInstance().get("charge_boost://apps_to_clean");
            if (apps == null || apps.isEmpty()) {
                finish();
                return;
            }

            RunningAppsView presenter = (RunningAppsView) getPresenter();
            presenter.showRunningApps(apps);
        }
    }

    @Override
    public void showCharging() {
        titleView.setText(R.string.boost);
        scanView.startAnimation();

        Random random = new Random();
        // nextInt(2000) yields 0 to 1999, so the run lasts from 8000 to 9999 ms.
        int time = random.nextInt(2000) + 8000;

        // Counts whole apps. With 5 apps the value steps through 0, 1, up to 5 over the run, and
        // each step redraws the progress text against the total of 5.
        progressAnimator = ValueAnimator.ofInt(0, apps.size());
        progressAnimator.setDuration(time);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                progressView.setText(getString(R.string.number_divide, progress, apps.size()));
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scanView.stopAnimation();
                scanView.setVisibility(View.GONE);
                // apps.size() both selects the plural form and fills in the number, so 1 app and 3
                // apps pick different wordings.
                String notificationContent = getResources().getQuantityString(R.plurals.text_apps_freed, apps.size(), apps.size());
                resultNotification = new TextPair(getString(R.string.charge_monitor), notificationContent);
                titleView.setText(notificationContent);
                progressView.setVisibility(View.GONE);
                resultIcon = findViewById(R.id.iv_ok);
                resultIcon.setVisibility(View.VISIBLE);
                // The ok icon scales from 0 to 1 over 500 ms. Both ScaleUpdateListener and
                // BoostAnimatorListener receive this activity.
                ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                scaleAnimator.addUpdateListener(new ScaleUpdateListener(ChargeBoostActivity.this));
                scaleAnimator.setDuration(500);
                scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleAnimator.addListener(new BoostAnimatorListener(ChargeBoostActivity.this));
                scaleAnimator.start();
            }
        });
        progressAnimator.start();
    }

    @Override
    public void onDestroy() {
        if (scanView != null) {
            scanView.stopAnimation();
        }
        if (progressAnimator != null) {
            // Listeners are removed before cancel because ValueAnimator.cancel also calls
            // onAnimationEnd. Without this, the result animation would start on a screen being
            // destroyed.
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        super.onDestroy();
    }
}
