package app.ui.junk;

import app.store.mvp.view.MvpView;

/**
 * Screen contract whose showNoJunk displays the state with nothing to clean.
 */
public interface JunkMainView extends MvpView {
    void showNoJunk();
}
