package app.ads;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ads.presenter.NativeAdPresenter;
import app.ads.listener.ExtendedNotifier;
import app.ads2.AdManager;
import app.core.Logger;

/**
 * Owns the native ad of one page: loads it into the page's container and passes the page's
 * lifecycle on to it.
 */
public class AdPresenter {
    public static final Logger LOG = Logger.create(AdPresenter.class);

    public NativeAdPresenter adPresenter;

    /**
     * Any earlier ad of this page is destroyed and the container emptied first. Nothing is loaded
     * when AdManager gives no presenter for the placement.
     */
    public void loadAd(FragmentActivity activity, Fragment fragment, String adPresenterStr, ViewGroup container, ExtendedNotifier notifier) {
        if (activity == null || container == null) {
            return;
        }
        if (adPresenter != null) {
            adPresenter.destroy(activity);
            adPresenter = null;
            container.removeAllViews();
        }
        adPresenter = AdManager.getInstance().createNativeBannerAd(activity, adPresenterStr);
        if (adPresenter == null) {
            LOG.error("Create AdPresenter is null, " + adPresenterStr);
            return;
        }
        adPresenter.callback = notifier;
        adPresenter.loadAd(activity);
    }

    public void onResume(Context context) {
        if (adPresenter != null) {
            adPresenter.resume(context);
        }
    }

    public void onPause(Context context) {
        if (adPresenter != null) {
            adPresenter.pause(context);
        }
    }

    public void onDestroy(Context context) {
        if (adPresenter != null) {
            adPresenter.destroy(context);
            adPresenter = null;
        }
    }
}
