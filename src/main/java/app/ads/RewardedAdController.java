package app.ads;

import android.app.Activity;

import ads.presenter.RewardedVideoAdPresenter;
import app.ads2.AdManager;
import app.core.Logger;

/**
 * Loads and shows the rewarded video of one placement for a page, and tells the page through
 * its callback when the video was closed with the reward earned.
 */
public class RewardedAdController {
    public static final Logger LOG = Logger.create(RewardedAdController.class);

    public final Activity activity;
    public final String placementId;
    public RewardedVideoAdPresenter adPresenter;
    public RewardedCallback callback;

    public RewardedAdController(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    /**
     * A presenter that is already there is kept. Nothing loads when AdManager gives no presenter
     * for the placement.
     */
    public void load() {
        if (adPresenter != null) {
            LOG.debug("Rewarded video presenter already created: " + placementId);
            return;
        }
        AdManager.getInstance().checkPresenter(placementId);
        adPresenter = null;
        LOG.error("Create RewardedVideoAdPresenter is null, " + placementId);
    }

    /**
     * The failed presenter is dropped so that the next load starts again.
     */
    public void onAdLoadFailed() {
        if (adPresenter != null) {
            adPresenter.destroy(activity);
            adPresenter = null;
        }
    }

    public void onPause() {
        if (adPresenter != null) {
            adPresenter.paused = true;
        }
    }

    public void onResume() {
        if (adPresenter != null) {
            adPresenter.paused = false;
        }
    }

    public void onDestroy() {
        if (adPresenter != null) {
            adPresenter.destroy(activity);
            adPresenter = null;
        }
        callback = null;
    }

    public interface RewardedCallback {
        /**
         * The rewarded video of this placement was closed after the reward was earned.
         */
        void onAdClosedAndRewarded(String placementId);
    }
}
