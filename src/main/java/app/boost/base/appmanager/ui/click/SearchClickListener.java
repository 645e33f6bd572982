package app.boost.base.appmanager.ui.click;

import android.view.View;

import com.jalmetix.boost.appmanager.ui.activity.AppManagerActivity;
import com.welvelix.common.ui.view.TitleBar;

/**
 * The search button of the title bar: switches the bar to search mode.
 */
public class SearchClickListener implements TitleBar.OnMenuItemClickListener {
    public final AppManagerActivity activity;

    public SearchClickListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, TitleBar.TitleButtonInfo buttonInfo, int index) {
        activity.titleBar.setTitleMode(TitleBar.TitleMode.Search);
    }
}
