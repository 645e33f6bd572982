package app.boost.base.appmanager.ui.click;

import android.view.View;

import com.jalmetix.boost.appmanager.ui.activity.AppManagerActivity;
import com.welvelix.common.ui.view.TitleBar;

/**
 * The exit button of the search bar: back to view mode, which clears the filter.
 */
public class RightClickListener implements View.OnClickListener {
    public final AppManagerActivity activity;

    public RightClickListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.titleBar.setTitleMode(TitleBar.TitleMode.View);
    }
}
