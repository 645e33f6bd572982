/*
 * Keeps one native ad presenter per fragment and ties it to the fragment lifecycle. loadNativeAd
 * drops a presenter that has not finished loading and asks AdManager for a new one. onPause,
 * onResume and onDestroy forward to whichever presenter is held. The public adPresenter field is
 * shared by subclasses and these callbacks, and onDestroy sets it to null once it is destroyed.
 */
package app.ads.presenter;

import android.view.ViewGroup;

import app.entry.ui.AdvancedFragment;
import app.core.Logger;
import ads.presenter.NativeAdPresenter;
import app.util4.AppUtils;
import app.ads2.AdManager;
import androidx.fragment.app.FragmentActivity;
import com.library.core.ui.mvp.fragment.MvpFragment;
import app.ui.mvp.base.MvpView;

public abstract class NativeAdPresenterFragment<P extends MvpView> extends MvpFragment<P> {

    public static final Logger LOG = Logger.create(AdvancedFragment.class);

    public NativeAdPresenter adPresenter;

    /**
     * Checks run in order: no activity or no container ends the call, and a presenter marked
     * loaded is kept. Only after a presenter that has not finished loading is torn down does the
     * network check run.
     */
    public void loadNativeAd(final String adUnitId, final ViewGroup adContainer) {
        final FragmentActivity activity = getActivity();
        // Without getActivity() nothing is loaded and nothing is logged.
        if (activity == null) return;

        if (adContainer == null) {
            LOG.error("Failed to find ad container. Cancel load native ads");
            return;
        }

        if (adPresenter != null) {
            // avoid loading ads again if it has been loaded
            if (adPresenter.loaded) {
                LOG.debug("Already loaded ads, don't load again.");
                return;
            }

            // The container is emptied along with the presenter so that views from the earlier ad
            // are not left behind.
            adPresenter.destroy(getActivity());
            adContainer.removeAllViews();
        }

        if (!AppUtils.isNetworkAvailable(getActivity())) return;

        // A null result is still stored, so the next call skips the destroy branch and goes
        // straight to creating a new presenter.
        adPresenter = AdManager.getInstance()
                .createNativeBannerAd(activity, adUnitId);
        if (adPresenter == null) {
            LOG.error("Create AdPresenter is null, " + adUnitId);
        }
    }

    @Override
    public void onDestroy() {
        // Nulling after destroy keeps a repeated onDestroy from destroying the same presenter
        // twice.
        if (adPresenter!=null) {
            adPresenter.destroy(getActivity());
            adPresenter = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // ad
        super.onPause();
        // Runs after super.onPause(); a null presenter (never created, or already destroyed) is
        // skipped.
        if (adPresenter != null) {
            adPresenter.onDisplay(getActivity());
        }
    }


    @Override
    public void onResume() {
        // ad
        super.onResume();
        // Runs after super.onResume(), with the same null guard as onPause.
        if (adPresenter != null) {
            adPresenter.onRelease(getActivity());
        }
    }



}
