/*
 * View contract that shows result app items, hides progress and reports a selected item.
 */
package braviro.ui.contract;

import android.content.Context;

import app.boost.core.braviro.data.AppItem;
import common.ui.mvp.view.BaseView;

import java.util.List;

public interface ResultListView extends BaseView {

    void showResultItems(List<AppItem> items);

    void hideProgress();

    Context getContext();

    void onItemSelected(AppItem item);
}
