package braviro.ui.contract;

import app.boost.core.braviro.data.AppItem;
import app.ui.mvp.base.MvpView;

/**
 * Presenter contract of the add-to-white-list screen: loads the candidate apps and adds one.
 */
public interface ResultItemView extends MvpView {

    void loadWhiteList();

    void addToWhiteList(AppItem resultItem);
}
