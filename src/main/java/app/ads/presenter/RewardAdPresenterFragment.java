package app.ads.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.StringResources;
import app.core.Logger;
import com.example.app.ads.AdPresenter;
import app.ads.RewardedAdController;
import app.ads.RewardedAdController.RewardedCallback;
import ads.presenter.BannerAdPresenter;
import app.activity.BaseActivity;
import b.m.d.d_2;
import com.library.core.ui.mvp.view.MvpView;

public abstract class RewardAdPresenterFragment<P extends MvpView> extends NativeAdPresenterFragment<P>  {

    /**
     * Hides the LOG of NativeAdPresenterFragment, so code in this class logs through this logger
     * instead.
     */
    public static final Logger LOG = Logger.create(RewardAdPresenterFragment.class);

    public final AdPresenter adLifecycleHelper = new AdPresenter();

    @Override
    public void S2(Bundle savedInstanceState) {
        super.S2(savedInstanceState);

        final String adUnitId = getAdUnitId();
        final d_2 activity = e0();
        // adHelper is created only for a BaseActivity host; otherwise it stays null and the hooks
        // below skip it.
        if (activity instanceof BaseActivity) {
            this.adHelper = new RewardedAdController((BaseActivity) activity, adUnitId);
            adHelper.rewardedCallback = rewardListener;
        }
    }

    /**
     * The ad unit id passed to the rewarded ad controller.
     */
    public abstract String getAdUnitId();

    /**
     * Called when the rewarded ad has been closed and the reward granted.
     */
    public abstract void onAdRewarded();

    public RewardedAdController adHelper;

    /**
     * Field initializers run at construction, before S2, so this is non-null when handed to the
     * controller.
     */
    public final RewardedCallback rewardListener = new RewardedCallback() {
        @Override
        public void onRewarded(String placementId) {
            LOG.debug("==> onAdClosedAndRewarded");
            onAdRewarded();
        }
    };

    public BannerAdPresenter pendingAd = null;


    /**
     * Show ads load failure.
     */
    public void showAdLoadFailed(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {

        }
        // Expects adHelper to exist, which holds only after S2 ran with a BaseActivity host.
        adHelper.onAdLoadFailed();


        Context context = a();
        if (context != null) {
            Toast.makeText(context, L1(StringResources.msg_ads_load_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void X2() {
        final Context context = a();
        if (context != null) {
            // destroy ad
            RewardedAdController adHelper = this.adHelper;
            if (adHelper != null) {
                this.adHelper.destroy();
            }
            this.adLifecycleHelper.onResume(context);

        }

        final d_2 activity = e0();
        if (activity != null) {
            // Cleared after destroy so a later call cannot destroy it twice.
            if (pendingAd != null) {
                pendingAd.destroy(activity);
                pendingAd = null;
            }
        }

        // Super also destroys the native adPresenter, so both kinds of ad are released by this one
        // call.
        super.X2();
    }

    @Override
    public void e3() {
        final Context context = a();
        if (context != null) {
            RewardedAdController adHelper = this.adHelper;
            if (adHelper != null) {
                adHelper.pause();
            }
            this.adLifecycleHelper.onPause(context);
        }

        // The rewarded controller is paused before the super call; the native presenter is handled
        // inside super.e3.
        super.e3();
    }

    @Override
    public void i3() {
        final Context context = a();
        if (context != null) {
            RewardedAdController adHelper = this.adHelper;
            if (adHelper != null) {
                adHelper.resume();
            }
            this.adLifecycleHelper.onDestroy(context);
        }

        super.i3();
    }

}
