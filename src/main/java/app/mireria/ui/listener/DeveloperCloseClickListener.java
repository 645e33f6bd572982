/*
 * A click listener that finishes the developer activity it was built with, whatever view was
 * clicked.
 */
package app.mireria.ui.listener;

import android.view.View;

import com.jalmetix.boost.mireria.ui.activity.MireRiaDeveloperActivity;

public class DeveloperCloseClickListener implements View.OnClickListener {
    public final MireRiaDeveloperActivity activity;

    public DeveloperCloseClickListener(MireRiaDeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
