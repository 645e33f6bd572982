/*
 * Wraps one banner ad presenter for a given activity and placement id. load releases any previous
 * presenter before asking the ad manager for an ad. showIfLoaded displays the ad only once the
 * presenter reports it is loaded. destroy releases the presenter.
 */
package app.reminder;

import app.core.Logger;
import app.ui.activity.BaseActivity;
import app.ads2.AdManager;
import ads.presenter.AdPresenter;
import ads.presenter.BannerAdPresenter;
import ads.presenter.LoadableAdPresenter;
import app.ads.listener.Notifier;
import common.text.StringUtils;

public class AdLoader {
    public static final Logger LOG = Logger.create(AdLoader.class);
    public BannerAdPresenter adPresenter;
    public AdListener adListener;
    public BaseActivity placement;
    public String placementId;

    public interface AdListener {
    }

    public AdLoader(BaseActivity baseActivity, String id) {
        this.placement = baseActivity;
        this.placementId = id;
    }

    /**
     * Does nothing when no presenter is set, and it leaves the field as it is.
     */
    public void destroy() {
        BannerAdPresenter bannerAdPresenter = this.adPresenter;
        if (bannerAdPresenter != null) {
            bannerAdPresenter.destroy(this.placement);
        }
    }

    public void load() {
        AdManager adManager = AdManager.getInstance();
        BaseActivity baseActivity = this.placement;
        String id = this.placementId;
        BannerAdPresenter bannerAdPresenter = this.adPresenter;
        if (bannerAdPresenter != null) {
            // The old presenter is released and dropped first, so it does not stay bound to the
            // activity once a new request starts.
            bannerAdPresenter.destroy(baseActivity);
            this.adPresenter = null;
        }
        adManager.createInterstitialAd(baseActivity, id);
        this.adPresenter = null;
        // With no presenter set, the failure is logged with the placement id and nothing is
        // loaded.
        if (this.adPresenter == null) {
            Logger logger = LOG;
            StringUtils.appendAndLog(StringUtils.newBuilder("Failed to create AdPresenter for "), this.placementId, logger);
            return;
        }
        ((AdPresenter) this.adPresenter).callback = new Notifier() {
            @Override
            public void onEvent() {
            }
        };
        this.adPresenter.loadAd(this.placement);
    }

    /**
     * Returns false without showing anything when there is no presenter or its ad has not finished
     * loading. Returns true once showAd has been called.
     */
    public boolean showIfLoaded() {
        LoadableAdPresenter loadableAdPresenter = this.adPresenter;
        if (loadableAdPresenter == null || !loadableAdPresenter.isLoaded()) {
            return false;
        }
        this.adPresenter.showAd(this.placement);
        return true;
    }
}
