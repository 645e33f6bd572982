package braviro.ui.contract;

import app.boost.core.braviro.data.AppItem;
import com.toolkit.common.ui.mvp.presenter.MvpView;

/**
 * View contract that opens the detail for one app item.
 */
public interface ItemActionView extends MvpView {

    void showItemDetail(AppItem item);
}
