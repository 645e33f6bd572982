package braviro.ui.contract;

import app.boost.core.braviro.data.AppItem;
import app.ui.mvp.base.MvpView;

/**
 * Presenter contract of the white list screen: loads the list and removes one app item.
 */
public interface ItemActionView extends MvpView {

    void loadWhiteList();

    void removeFromWhiteList(AppItem item);
}
