package app.boost.base.appmanager.ui.click;

import com.jalmetix.boost.appmanager.ui.activity.AppManagerActivity;
import com.welvelix.common.ui.view.TitleBar;

/**
 * Filters every page by the search text as it is typed or submitted.
 */
public class SearchListener implements TitleBar.OnSearchListener {
    public final AppManagerActivity activity;

    public SearchListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchTextChanged(String keyword) {
        AppManagerActivity.applyFilter(activity, keyword);
    }

    @Override
    public void onSearchSubmitted(String keyword) {
        AppManagerActivity.applyFilter(activity, keyword);
    }
}
