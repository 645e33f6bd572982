package app.ads.presenter;

import ads.presenter.AdPresenterListener;

/**
 * Holds the listener type that pages hand to an ad loader.
 */
public final class AdPresenter {

    private AdPresenter() {
    }

    public interface AdListener extends AdPresenterListener {
    }
}
