/*
 * One-tap boost screen. loadAd hides the old result, asks the presenter to start a clean, sizes
 * the native ad container and requests a native banner ad. onCleanStart starts the boosting
 * animation, and showCleanResult only stores the numbers. When the PhoneBoostingView reports that
 * boosting finished, onBoostingFinished displays those numbers and scales in the OK icon. A
 * cancelled clean shows the already-healthy text instead of a result. loadAd runs on first
 * creation and on every new intent.
 */
package com.jalmetix.boost.dortero.ui.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmetix.boost.braviro.ui.view.PhoneBoostingView;
import com.jalmetix.boost.dortero.ui.presenter.DorteRoPresenter;

import app.ColorRes;
import app.IdRes;
import app.LayoutRes;
import app.PluralResources;
import app.reminder.ReminderNotifier;
import app.ui.activity.BaseActivity;
import app.dortero.ui.view.DorteRoPresenterView;
import app.dortero.ui.view.DorteRoView;
import app.dortero.ui.listener.CloseClickListener;
import app.core.Logger;
import app.ads2.AdManager;
import ads.presenter.NativeAdPresenter;
import common.ui.mvp.annotation.PresenterBinding;
import app.util4.DensityUtils;
import app.util4.TextFormats;

import wifi.boost.earn.R;

@PresenterBinding(DorteRoPresenter.class)
public class DorteRoActivity extends BaseActivity<DorteRoView> implements DorteRoPresenterView, PhoneBoostingView.PhoneBoostingListener {
    public static final Logger LOG34 = Logger.forClass(DorteRoActivity.class);
    /**
     * Result stored by showCleanResult and read by onBoostingFinished; if boosting finishes first,
     * these defaults produce a zero freed size.
     */
    public boolean hasAppsToClean = false;
    public long freedMemory = 0;
    public int appsCount = 0;

    public PhoneBoostingView boostingView;
    public ImageView okImage;
    public View resultView;
    public TextView resultText;
    public View freedMemoryView;
    public View healthyView;

    public NativeAdPresenter adPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disable activity animation
        overridePendingTransition(0, 0);

        setContentView(LayoutRes.activity_shortcut_boost);

        boostingView = findViewById(IdRes.phone_boosting);
        okImage = findViewById(IdRes.iv_ok);
        resultView = findViewById(IdRes.ll_result_view);
        resultText = findViewById(IdRes.tv_result);
        freedMemoryView = findViewById(IdRes.ll_freed_memory);
        healthyView = findViewById(IdRes.tv_already_healthy);

        ImageView logoImageView = findViewById(IdRes.iv_logo);

        logoImageView.setImageResource(R.drawable.mj);

        ImageView closeImageView = findViewById(IdRes.btn_close);
        closeImageView.setOnClickListener(new CloseClickListener(this));

        boostingView.setPhoneBoostingViewListener(this);

        // Only on first creation; when the activity is recreated from saved state, no new clean or
        // ad request starts.
        if (savedInstanceState == null) {
            loadAd();
        }

        ReminderNotifier.getInstance(this).cancelNotification(1);
    }

    @Override
    public void onDestroy() {
        // Stops the boosting animation so it does not keep running after the screen is destroyed.
        boostingView.stopBoosting();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each relaunch into this existing instance starts a new clean and a new ad request.
        loadAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Ads
        if (adPresenter != null) {
            adPresenter.onDisplay(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Ads
        if (adPresenter != null) {
            adPresenter.onRelease(this);
        }
    }

    @Override
    public void showCleanResult(boolean hasAppsToClean, long freedMemory, int appsCount) {
        this.hasAppsToClean = hasAppsToClean;
        this.freedMemory = freedMemory;
        this.appsCount = appsCount;
    }

    @Override
    public void onCleanStart() {
        boostingView.startBoosting();
    }

    @Override
    public void onCleanCancelled() {
        resultView.setVisibility(View.VISIBLE);
        freedMemoryView.setVisibility(View.GONE);
        healthyView.setVisibility(View.VISIBLE);
        playScaleAnimation();
    }

    @Override
    public void onBoostingFinished(PhoneBoostingView phoneBoostingView) {
        // For example, hasAppsToClean true with appsCount 3 shows the plural apps_count string for
        // 3; otherwise the freed memory is formatted as a file size.
        if (hasAppsToClean && appsCount > 0) {
            resultText.setText(getResources().getQuantityString(PluralResources.apps_count, appsCount, appsCount));
        } else {
            resultText.setText(TextFormats.formatFileSize(freedMemory));
        }

        resultView.setVisibility(View.VISIBLE);
        freedMemoryView.setVisibility(View.VISIBLE);
        healthyView.setVisibility(View.GONE);
        playScaleAnimation();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Scales okImage from 0 to 1 over 500 ms, easing in and out.
     */
    public final void playScaleAnimation() {
        ValueAnimator scanningToNextAnimator = ValueAnimator.ofFloat(0f, 1f);
        scanningToNextAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                okImage.setScaleX(value);
                okImage.setScaleY(value);
            }
        });
        scanningToNextAnimator.setDuration(500);
        scanningToNextAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scanningToNextAnimator.start();
    }

    public final void loadAd() {
        // Hides the previous result while the new clean runs.
        resultView.setVisibility(View.GONE);

        getPresenter().onCleanFinished();

        if (adPresenter != null) {
            // Releases any earlier ad presenter before a new ad is requested.
            adPresenter.destroy(this);
        }

        LinearLayout adContainer = findViewById(IdRes.ll_ad_container);
        adContainer.setBackgroundColor(getResources().getColor(ColorRes.transparent));

        // Clamp the ad container width between 360dp and 420dp
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        // At 3 px per dp, the bounds are 1080 and 1260 px; a 1440 px screen clamps to 1260, a 30
        // px margin gives a media height of (1260-30)*9/16 = 691, and adding 339 px gives a height
        // of 1030 px.
        int AD_VIEW_AREA_MAX_WIDTH = DensityUtils.dpToPx(this, 420);
        int AD_VIEW_AREA_MIN_WIDTH = DensityUtils.dpToPx(this, 360);
        if (width < AD_VIEW_AREA_MIN_WIDTH) {
            width = AD_VIEW_AREA_MIN_WIDTH;
        } else if (width > AD_VIEW_AREA_MAX_WIDTH) {
            width = AD_VIEW_AREA_MAX_WIDTH;
        }
        int margin = DensityUtils.dpToPx(this, 10);
        // Uses a 16:9 media area; integer division drops the fraction.
        int mediaViewHeight = (width - margin) * 9 / 16;

        int commonHeight = DensityUtils.dpToPx(this, 113);
        int height = mediaViewHeight + commonHeight;

        ViewGroup.LayoutParams lp = adContainer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        adContainer.requestLayout();

        AdManager.getInstance().createNativeBannerAd(this, "NB_OneTapBoost");
        // adPresenter is left null here, so the pause, resume and destroy hooks in this class skip
        // it.
        adPresenter = null;
        LOG34.warn("Create AdPresenter from AD_PRESENTER_ONE_TAP_BOOST is null");
    }
}
