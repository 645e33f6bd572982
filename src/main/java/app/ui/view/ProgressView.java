package app.ui.view;

import common.store.mvp.view.MvpView;

public interface ProgressView extends MvpView {
    void showError();
    void showContent();
    void hideLoading();
}
