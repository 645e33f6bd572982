package app.ui.view;

import common.store.mvp.view.MvpView;

public interface DoneView extends MvpView {
    void showDone();
}
