/*
 * Declares an MVP view whose presenter can show content or an error and hide loading.
 */
package app.ui.view;

import app.ui.mvp.base.MvpView;

public interface ProgressView extends MvpView {
    void showError();
    void showContent();
    void hideLoading();
}
