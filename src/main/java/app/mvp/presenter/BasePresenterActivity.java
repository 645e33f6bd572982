package app.mvp.presenter;

import app.ui.tab.ThemedActivity;
import app.kit.core.ui.mvp.view.MvpView;

/**
 * MVP activity
 */
public abstract class BasePresenterActivity<P extends MvpView> extends ThemedActivity<P> {
}
