/*
 * View contract for showing and hiding loading, then showing results.
 */
package app.torrenor.view;

import app.ui.mvp.base.MvpView;

public interface TorreNorView extends MvpView {
    void showLoading();
    void hideLoading();
    void showResult();
}
