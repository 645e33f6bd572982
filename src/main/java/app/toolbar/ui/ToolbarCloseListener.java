/*
 * Click handler that closes the toolbar settings activity it was built with by calling finish on
 * it; the clicked view is ignored.
 */
package app.toolbar.ui;

import android.view.View;

import com.jalmetix.boost.toolbar.ui.activity.ToolbarSettingActivity;

public class ToolbarCloseListener implements View.OnClickListener {
    public final ToolbarSettingActivity activity;

    public ToolbarCloseListener(ToolbarSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
