/*
 * Adds paired show and hide loading-indicator calls to MvpView.
 */
package app.networkanalysis.ui.view;

import app.ui.mvp.base.MvpView;

public interface NetworkAnalysisPresenterView extends MvpView {
    void showLoading();
    void hideLoading();
}
