/*
 * Title-bar menu action on the scan screen that opens the whitelist main screen and expects a
 * result back.
 */
package app.braviro.whitelist.listener;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.braviro.ui.activity.BraviRoWhiteListMainActivity;
import com.jalmetix.boost.braviro.ui.activity.ScanMemoryActivity;
import com.welvelix.common.ui.view.TitleBar;

public class OpenWhiteListMainClickListener implements TitleBar.OnMenuItemClickListener {
    private final ScanMemoryActivity activity;

    public OpenWhiteListMainClickListener(ScanMemoryActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view, TitleBar.TitleButtonInfo titleButtonInfo, int i) {
        Intent intent = new Intent(activity, BraviRoWhiteListMainActivity.class);
        // The scan screen's result callback receives request code 110, so a handler there must
        // check for this same number.
        activity.startActivityForResult(intent, 110);
    }
}
