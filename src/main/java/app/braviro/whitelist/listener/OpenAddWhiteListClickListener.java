/*
 * Title-bar menu action that opens the add-to-whitelist screen from the whitelist main screen.
 */
package app.braviro.whitelist.listener;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.braviro.ui.activity.BraviRoAddWhiteListActivity;
import com.jalmetix.boost.braviro.ui.activity.BraviRoWhiteListMainActivity;
import com.welvelix.common.ui.view.TitleBar;

public class OpenAddWhiteListClickListener implements TitleBar.OnMenuItemClickListener {

    private final BraviRoWhiteListMainActivity activity;

    public OpenAddWhiteListClickListener(BraviRoWhiteListMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, TitleBar.TitleButtonInfo titleButtonInfo, int i) {
        // Started with startActivity rather than for a result, so the main screen gets no result
        // callback when the add screen closes.
        Intent intent = new Intent(activity, BraviRoAddWhiteListActivity.class);
        activity.startActivity(intent);
    }
}
