package braviro.ui.contract;

import app.boost.core.braviro.data.AppItem;
import app.ui.mvp.base.MvpView;

/**
 * View contract that opens the detail for one app item.
 */
public interface ItemActionView extends MvpView {

    void showItemDetail(AppItem item);
}
