package app.networkanalysis.ui.view;

import app.core.ui.mvp.presenter.MvpView;

/**
 * Implementations only need to show and hide a loading indicator.
 */
public interface NetworkAnalysisPresenterView extends MvpView {
    void showLoading();
    void hideLoading();
}
