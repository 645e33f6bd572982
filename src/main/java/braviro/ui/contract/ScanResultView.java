/*
 * View contract that shows app items, hides loading and reports a removed item.
 */
package braviro.ui.contract;

import android.content.Context;

import app.boost.core.braviro.data.AppItem;
import common.ui.mvp.view.BaseView;

import java.util.List;

public interface ScanResultView extends BaseView {

    void showItems(List<AppItem> apps);

    void hideLoading();

    Context getContext();

    void onItemRemoved(AppItem item);
}
