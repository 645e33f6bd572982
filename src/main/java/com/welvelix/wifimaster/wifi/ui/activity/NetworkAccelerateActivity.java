/*
 * Runs a network boost animation, then shows a status message and a pop-in result icon before the
 * result page. onCreate sets up the title bar, registers showBoostResult as the boosting view's
 * listener, starts boosting and saves the start time in preferences. showBoostResult picks the
 * message by whether Wi-Fi is connected, stores it in resultData and plays a 500 ms scale
 * animation whose listener receives this activity. showResult then passes resultData to the base
 * class's delayed ad/result fragment.
 */
package com.welvelix.wifimaster.wifi.ui.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetix.boost.braviro.ui.view.PhoneBoostingView;
import com.welvelix.common.ui.view.TitleBar;

import app.ads2.AdManager;
import app.taskresult.model.Label;
import app.taskresult.model.TextPair;
import app.ui.activity.BaseTaskResultActivity;
import app.ui.listener2.NetworkAccelerateAnimationListener;
import app.startup.helper.LocalDebugPrefs;
import app.util.CommonUtils;
import app.ui.mvp.base.MvpView;

import wifi.boost.earn.R;

public final class NetworkAccelerateActivity extends BaseTaskResultActivity<MvpView> {

    /**
     * Tag passed with the result to showAdFragmentDelayed.
     */
    public final Label taskResultTag = new Label("NB_NetworkAccelerateTaskResult");
    public PhoneBoostingView boostingView;
    public ImageView iconView;
    public TextView statusText;
    /**
     * Its pending callbacks are cleared in onDestroy when it is set.
     */
    public UiHandler uiHandler;
    /**
     * Set in showBoostResult and read by showResult. It is null before the boost callback runs.
     */
    public TextPair resultData;

    /**
     * Static entry point so other classes can run the base class's interstitial check on this
     * activity. It returns that check's result unchanged.
     */
    public static boolean isBoostDone(NetworkAccelerateActivity activity) {
        return activity.tryShowInterstitialBeforeResult();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NetworkAccelerateActivity.class);
        context.startActivity(intent);
    }

    /**
     * Called by the boosting view when it reports through its listener. The view argument is not
     * used.
     */
    public void showBoostResult(PhoneBoostingView view) {
        View scanningResultViewContainer = findViewById(R.id.pm);
        scanningResultViewContainer.setVisibility(View.VISIBLE);

        // Chooses one of two messages by whether Wi-Fi is connected right now. The same text goes
        // to the status label and to the result message.
        int strId = CommonUtils.isWifiConnected(this)
                ? R.string.a_w
                : R.string.s1;
        String message = getString(strId);

        // Update status text visibility
        if (this.statusText != null) {
            this.statusText.setText(message);
            this.statusText.setVisibility(View.VISIBLE);
        }

        // Result title and message
        this.resultData = new TextPair(getString(R.string.a7w), message);

        iconView.setVisibility(View.VISIBLE);
        // Scales the icon from 0 to 1 over 500 ms. The update listener skips frames if iconView is
        // null.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(animation -> {
            if (iconView == null) return;
            float value = (Float) animation.getAnimatedValue();
            iconView.setScaleX(value);
            iconView.setScaleY(value);
        });
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new NetworkAccelerateAnimationListener(this));
        animator.start();
    }

    public void showResult() {
        // Shows the result fragment in container R.id.u8 after a 500 ms delay, using the
        // resultData set in showBoostResult.
        showAdFragmentDelayed(14, R.id.u8, this.resultData, this.taskResultTag, this.iconView, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ch);

        // Creates the interstitial before the boost starts, so the base class can check it once
        // the animation ends.
        interstitialAd = AdManager.getInstance().createInterstitialAd(this, "I_NetworkAccelerateTaskResult");

        // 1. Setup TitleBar
        TitleBar titleBar = findViewById(R.id.y1);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitleTextColor(R.color.jz);
        Context context = titleBar.getContext();
        configure.setTitle(TitleBar.TitleMode.View, context.getString(R.string.a7w));

        configure.setBackButton(v -> finish());
        configure.apply();
        titleBar.getConfigure().setTitleButtonColor(R.color.jz);
        titleBar.refreshButtons();

        // 2. Find Views
        this.boostingView = findViewById(R.id.sd);
        this.iconView = findViewById(R.id.mc);
        this.statusText = findViewById(R.id.a7z);

        // 3. Start Logic
        this.boostingView.setSource("network_accelerate");
        // The listener must be set before startBoosting, or showBoostResult would not receive the
        // callback.
        this.boostingView.setPhoneBoostingViewListener(this::showBoostResult);
        this.boostingView.startBoosting();

        // 4. Save Time
        long currentTimeMillis = System.currentTimeMillis();
        // Saves when the boost was last started, under this key.
        LocalDebugPrefs.PREFS.putLong(this, "last_network_accelerate_time", currentTimeMillis);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the boost animation so its listener cannot call showBoostResult on a destroyed
        // activity.
        if (boostingView != null) boostingView.stopBoosting();
        if (uiHandler != null) {
            // A null token removes every pending callback and message.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    public static class UiHandler extends Handler {
        public UiHandler(NetworkAccelerateAnimationListener listener) {}
    }
}
