package common.store.mvp.contextview;

import common.ui.mvp.view.BaseView;

/**
 * A view that gives its presenter a Context.
 */
public interface ContextMvpView extends BaseView {
}
