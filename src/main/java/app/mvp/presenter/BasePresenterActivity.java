package app.mvp.presenter;

import app.ui.tab.ThemedActivity;
import app.ui.mvp.base.MvpView;

/**
 * MVP activity
 */
public abstract class BasePresenterActivity<P extends MvpView> extends ThemedActivity<P> {
}
