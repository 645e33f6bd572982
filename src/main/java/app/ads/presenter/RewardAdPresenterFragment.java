/*
 * Adds rewarded-ad handling on top of the native-ad fragment. onCreate builds a
 * RewardedAdController for the subclass's ad unit when the host is a BaseActivity, and wires
 * rewardListener as its callback, which calls the subclass's onAdRewarded. showAdLoadFailed tells
 * the controller that the load failed and shows a short toast. Pause, resume and destroy forward
 * to the controller and an AdPresenter helper only while a Context is attached, and destroy also
 * releases pendingAd. Each override then calls super, so the inherited native presenter is handled
 * too.
 */
package app.ads.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.StringResources;
import app.core.Logger;
import app.ads.AdPresenter;
import app.ads.RewardedAdController;
import app.ads.RewardedAdController.RewardedCallback;
import ads.presenter.BannerAdPresenter;
import app.activity.BaseActivity;
import androidx.fragment.app.FragmentActivity;
import app.ui.mvp.base.MvpView;

public abstract class RewardAdPresenterFragment<P extends MvpView> extends NativeAdPresenterFragment<P>  {

    /**
     * Hides the inherited LOG, so messages from this class go to a logger created for
     * RewardAdPresenterFragment.
     */
    public static final Logger LOG = Logger.create(RewardAdPresenterFragment.class);

    /**
     * Created once per fragment and driven only from onPause, onResume and onDestroy below.
     */
    public final AdPresenter adLifecycleHelper = new AdPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getAdUnitId is read inside onCreate, before any view exists, so its answer must not
        // depend on the fragment's views.
        final String adUnitId = getAdUnitId();
        final FragmentActivity activity = getActivity();
        // With any other host, or none, adHelper stays null; the lifecycle overrides below check
        // for that.
        if (activity instanceof BaseActivity) {
            this.adHelper = new RewardedAdController((BaseActivity) activity, adUnitId);
            adHelper.callback = rewardListener;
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

    /**
     * Null until onCreate finds a BaseActivity host.
     */
    public RewardedAdController adHelper;

    /**
     * The reward reaches subclasses only through this listener; placementId is not used.
     */
    public final RewardedCallback rewardListener = new RewardedCallback() {
        @Override
        public void onAdClosedAndRewarded(String placementId) {
            LOG.debug("==> onAdClosedAndRewarded");
            onAdRewarded();
        }
    };

    /**
     * Not assigned in this class; if a subclass sets it, onDestroy destroys it and resets it to
     * null.
     */
    public BannerAdPresenter pendingAd = null;


    /**
     * Show ads load failure.
     */
    public void showAdLoadFailed(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {

        }
        // The controller hears of the failure before the toast, which is shown only while a
        // Context is attached.
        adHelper.onAdLoadFailed();


        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, getString(StringResources.msg_ads_load_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Controller and helper teardown needs a Context and is skipped without one. pendingAd is
        // handled separately, against the activity.
        final Context context = getContext();
        if (context != null) {
            // destroy ad
            RewardedAdController adHelper = this.adHelper;
            if (adHelper != null) {
                this.adHelper.onDestroy();
            }
            this.adLifecycleHelper.onDestroy(context);

        }

        final FragmentActivity activity = getActivity();
        if (activity != null) {
            if (pendingAd != null) {
                pendingAd.destroy(activity);
                pendingAd = null;
            }
        }

        // Called last, so the inherited native presenter is destroyed after the rewarded
        // resources.
        super.onDestroy();
    }

    @Override
    public void onPause() {
        final Context context = getContext();
        if (context != null) {
            RewardedAdController adHelper = this.adHelper;
            if (adHelper != null) {
                adHelper.onPause();
            }
            this.adLifecycleHelper.onPause(context);
        }

        // The rewarded objects are paused first, then super pauses the native presenter.
        super.onPause();
    }

    @Override
    public void onResume() {
        final Context context = getContext();
        if (context != null) {
            RewardedAdController adHelper = this.adHelper;
            if (adHelper != null) {
                adHelper.onResume();
            }
            this.adLifecycleHelper.onResume(context);
        }

        // Resume follows the same order as pause: rewarded objects first, then the inherited
        // presenter through super.
        super.onResume();
    }

}
