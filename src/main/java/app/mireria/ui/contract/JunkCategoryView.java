/*
 * View contract for the category list: it switches a scanning state and shows either clean
 * sessions keyed by integer, an empty state, or junk items together with the set currently
 * checked.
 */
package app.mireria.ui.contract;

import android.content.Context;
import android.util.SparseArray;

import com.jalmetix.boost.mireria.model.JunkCategory;
import com.jalmetix.boost.mireria.model.junkItem.JunkItem;

import app.mireria.model.CleanSession;
import common.ui.mvp.view.BaseView;

import java.util.List;
import java.util.Set;

public interface JunkCategoryView extends BaseView {
	void setScanning(boolean isScanning);
	void showCategories(SparseArray<CleanSession> cleanSessionSparseArray);
	void showEmpty();
	void showJunkItems(List<JunkCategory> categories, Set<JunkItem> checkedSet);
	Context getContext();
}
