/*
 * Closes the developer activity it was built with when the view is tapped; the clicked view itself
 * is not read.
 */
package app.lanrilor.ui.listener;

import android.view.View;

import com.jalmetix.boost.lanrilor.ui.activity.LanriLorDeveloperActivity;

public class DeveloperCloseClickListener implements View.OnClickListener {
    public final LanriLorDeveloperActivity activity;

    public DeveloperCloseClickListener(LanriLorDeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
