package braviro.ui.contract;

import app.boost.core.braviro.data.AppItem;
import app.ui.mvp.base.MvpView;

/**
 * View contract that displays a single app item.
 */
public interface ResultItemView extends MvpView {

    void showItem(AppItem resultItem);
}
