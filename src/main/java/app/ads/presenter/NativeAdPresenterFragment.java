package app.ads.presenter;

import android.view.ViewGroup;

import app.entry.ui.AdvancedFragment;
import app.core.Logger;
import ads.presenter.NativeAdPresenter;
import app.util4.AppUtils;
import app.ads2.AdManager;
import b.m.d.d_2;
import com.library.core.ui.mvp.fragment.MvpFragment;
import com.library.core.ui.mvp.view.MvpView;

public abstract class NativeAdPresenterFragment<P extends MvpView> extends MvpFragment<P> {

    public static final Logger LOG = Logger.create(AdvancedFragment.class);

    public NativeAdPresenter adPresenter;

    public void loadNativeAd(final String adUnitId, final ViewGroup adContainer) {
        final d_2 activity = e0();
        // Without e0() nothing is loaded and nothing is logged.
        if (activity == null) return;

        if (adContainer == null) {
            LOG.error("Failed to find ad container. Cancel load native ads");
            return;
        }

        // A loaded presenter is kept as is; an unloaded one is destroyed and the container emptied
        // before a new request.
        if (adPresenter != null) {
            // avoid loading ads again if it has been loaded
            if (adPresenter.loaded) {
                LOG.debug("Already loaded ads, don't load again.");
                return;
            }

            adPresenter.destroy(e0());
            adContainer.removeAllViews();
        }

        // With no network, the old unloaded presenter is already gone and no request is made.
        if (!AppUtils.isNetworkAvailable(e0())) return;

        AdManager.getInstance()
                .createNativeBannerAd(activity, adUnitId);
        adPresenter = null;
        LOG.error("Create AdPresenter is null, " + adUnitId);
    }

    @Override
    public void X2() {
        // Nulled after destroy so a repeated X2 does nothing.
        if (adPresenter!=null) {
            adPresenter.destroy(e0());
            adPresenter = null;
        }

        super.X2();
    }

    @Override
    public void e3() {
        // ad
        super.e3();
        // Runs after the super call, unlike the rewarded controller in subclasses.
        if (adPresenter != null) {
            adPresenter.onDisplay(e0());
        }
    }


    @Override
    public void i3() {
        // ad
        super.i3();
        if (adPresenter != null) {
            adPresenter.onRelease(e0());
        }
    }



}
