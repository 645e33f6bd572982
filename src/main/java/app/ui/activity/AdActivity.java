/*
 * Ties a rewarded ad to an activity's lifecycle. In onCreate it builds a RewardedAdController for
 * the placement id the subclass returns, and routes that controller's reward callback to the
 * subclass's onRewardEarned. Pause, resume and destroy are passed on to the controller and to an
 * AdPresenter. Ads are paused and destroyed before the superclass call, and resumed after it.
 */
package app.ui.activity;

import android.os.Bundle;

import app.ads.AdPresenter;
import app.ads.RewardedAdController;
import app.core.Logger;
import ads.presenter.BannerAdPresenter;
import app.ui.mvp.base.MvpView;

public abstract class AdActivity<P extends MvpView> extends BaseActivity<P> {
    // LOG
    public static final Logger LOG = Logger.forClass(AdActivity.class);

    // Ad
    public RewardedAdController adHelper;

    // Ad
    public BannerAdPresenter interstitialAd = null;
    public final AdPresenter adLifecycle = new AdPresenter();

    /**
     * Fires when the controller reports that the ad was closed and the reward earned. The
     * placement id is logged implicitly by the event only, and the subclass hook is called with no
     * arguments.
     */
    public final RewardedAdController.RewardedCallback adCallback =
            new RewardedAdController.RewardedCallback() {
                @Override
                public void onAdClosedAndRewarded(String adPlacementId) {
                    LOG.debug("==> onAdClosedAndRewarded");
                    onRewardEarned();
                }
            };

    public abstract String getAdPlacementId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getAdPlacementId is called during onCreate, after super.onCreate, so the subclass must
        // be able to answer at that point without any state it sets up later.
        String adPlacementId = getAdPlacementId();

        adHelper = new RewardedAdController(this, adPlacementId);
        // The callback must be attached right after construction; without it, a completed rewarded
        // ad would never reach onRewardEarned.
        adHelper.callback = adCallback;
    }

    @Override
    public void onDestroy() {
        // The controller is created only in onCreate, so the null check covers a destroy that
        // arrives without a completed create.
        if (adHelper != null) {
            adHelper.onDestroy();
        }

        adLifecycle.onDestroy(this);

        // The banner presenter is destroyed and the reference cleared, so a later destroy call
        // cannot destroy it twice.
        if (interstitialAd != null) {
            interstitialAd.destroy(this);
            interstitialAd = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adHelper != null) {
            adHelper.onPause();
        }

        adLifecycle.onPause(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adHelper != null) {
            adHelper.onResume();
        }

        adLifecycle.onResume(this);
    }

    /* Abstract methods */

    public abstract void onRewardEarned();
}
