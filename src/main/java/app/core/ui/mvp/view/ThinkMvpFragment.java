package app.core.ui.mvp.view;

import app.ui.mvp.base.MvpView;
import com.library.core.ui.mvp.fragment.MvpFragment;

/**
 * Base of the app lock pages: a presenter-bound fragment (see MvpFragment).
 */
public abstract class ThinkMvpFragment<P extends MvpView> extends MvpFragment<P> {
}
