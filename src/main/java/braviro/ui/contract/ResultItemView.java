package braviro.ui.contract;

import app.boost.core.braviro.data.AppItem;
import com.toolkit.common.ui.mvp.presenter.MvpView;

/**
 * View contract that displays a single app item.
 */
public interface ResultItemView extends MvpView {

    void showItem(AppItem resultItem);
}
