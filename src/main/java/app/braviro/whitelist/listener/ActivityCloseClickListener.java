/*
 * Closes the add-to-whitelist screen when the bound view is clicked.
 */
package app.braviro.whitelist.listener;

import android.view.View;

import com.jalmetix.boost.braviro.ui.activity.BraviRoAddWhiteListActivity;

public class ActivityCloseClickListener implements View.OnClickListener {

    private final BraviRoAddWhiteListActivity activity;

    public ActivityCloseClickListener(BraviRoAddWhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This only finishes the activity; no result is set for the caller.
        activity.finish();
    }
}
