/*
 * Gives a dialog fragment built on AlertDialogFragment rewarded-ad wiring. onCreate builds a
 * RewardedAdController for the subclass's ad unit, but only when the host is a BaseActivity. It
 * sets rewardListener as the controller's callback, and that listener calls the subclass's
 * onAdRewarded when the ad is closed with a reward. showAdLoadFailed tells the controller that
 * loading failed and shows a short toast. onPause, onResume and onDestroy forward to the
 * controller and an AdPresenter helper only while a Context is attached; onDestroy also releases
 * pendingAd against the activity. Each override then calls the superclass method.
 */
package app.ads.reward;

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
import app.ui.dialog.AlertDialogFragment;
import androidx.fragment.app.FragmentActivity;

public abstract class RewardAdFragment extends AlertDialogFragment<FragmentActivity> {

    /**
     * Logger tagged with this class; here it only records the reward callback.
     */
    public static final Logger LOG = Logger.create(RewardAdFragment.class);

    /**
     * One helper per dialog, paused, resumed and destroyed with it while a Context is attached.
     */
    public final AdPresenter adLifecycleHelper = new AdPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read after super.onCreate, so a subclass must be able to answer getAdUnitId this early
        // in its lifecycle.
        final String adUnitId = getAdUnitId();
        final FragmentActivity activity = getActivity();
        // Any other host, or none, leaves adHelper null, and no reward callback is wired.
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
     * Logs, then hands off to onAdRewarded; the placement id is ignored.
     */
    public final RewardedCallback rewardListener = new RewardedCallback() {
        @Override
        public void onAdClosedAndRewarded(String placementId) {
            LOG.debug("==> onAdClosedAndRewarded");
            onAdRewarded();
        }
    };

    /**
     * Never assigned in this class; if a subclass sets it, onDestroy destroys it against the
     * activity.
     */
    public BannerAdPresenter pendingAd = null;


    /**
     * Show ads load failure.
     */
    public void showAdLoadFailed(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {

        }
        // The failure is reported to the controller before any toast.
        adHelper.onAdLoadFailed();

        final Context context = getContext();
        // When getContext() returns null, no toast is shown.
        if (context != null) {
            Toast.makeText(context, getString(StringResources.msg_ads_load_failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Controller and helper teardown needs a Context; without one both are skipped.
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
            // Cleared after destroy so a later call cannot destroy it twice; if getActivity() returns null,
            // pendingAd is left as is.
            if (pendingAd != null) {
                pendingAd.destroy(activity);
                pendingAd = null;
            }
        }


        // Runs only after every ad object held here has been released.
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

        // The ad objects are paused before super.onPause(); onResume below likewise resumes them
        // before super.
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

        super.onResume();
    }

}
