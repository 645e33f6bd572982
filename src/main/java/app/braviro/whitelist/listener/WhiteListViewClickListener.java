/*
 * Returns the add-to-whitelist title bar to its normal view mode on click.
 */
package app.braviro.whitelist.listener;

import android.view.View;

import com.jalmetix.boost.braviro.ui.activity.BraviRoAddWhiteListActivity;
import com.welvelix.common.ui.view.TitleBar;

public class WhiteListViewClickListener implements View.OnClickListener {

    private final BraviRoAddWhiteListActivity activity;

    public WhiteListViewClickListener(BraviRoAddWhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This is the counterpart of WhiteListSearchClickListener, which sets Search mode.
        activity.titleBar.setTitleMode(TitleBar.TitleMode.View);
    }
}
