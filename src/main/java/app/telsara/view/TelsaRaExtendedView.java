/*
 * View contract for showing and hiding loading and for showing numeric progress.
 */
package app.telsara.view;

import app.ui.mvp.base.MvpView;

public interface TelsaRaExtendedView extends MvpView {
    void showLoading();

    void hideLoading();

    void showProgress(int progress);
}
