/*
 * Closes the whitelist main screen when the bound view is clicked.
 */
package app.braviro.whitelist.listener;

import android.view.View;

import com.jalmetix.boost.braviro.ui.activity.BraviRoWhiteListMainActivity;

public class WhiteListMainCloseClickListener implements View.OnClickListener {

    private final BraviRoWhiteListMainActivity activity;

    public WhiteListMainCloseClickListener(BraviRoWhiteListMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // No result is set, so the scan screen's result callback gets the default canceled result.
        activity.finish();
    }
}
