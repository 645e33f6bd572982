/*
 * Switches the add-to-whitelist title bar into search mode when its menu item is tapped.
 */
package app.braviro.whitelist.listener;

import android.view.View;

import com.jalmetix.boost.braviro.ui.activity.BraviRoAddWhiteListActivity;
import com.welvelix.common.ui.view.TitleBar;

public class WhiteListSearchClickListener implements TitleBar.OnMenuItemClickListener {

    private final BraviRoAddWhiteListActivity activity;

    public WhiteListSearchClickListener(BraviRoAddWhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, TitleBar.TitleButtonInfo titleButtonInfo, int i) {
        // Only the title bar mode changes here; the list and its filter are left as they are.
        activity.titleBar.setTitleMode(TitleBar.TitleMode.Search);
    }
}
