/*
 * Title bar menu handler on the clip content screen that opens the clipboard manager settings
 * screen through an explicit intent. The clicked view, button info and position are all ignored,
 * so any menu item routed here opens settings.
 */
package clipboard.manager.listener;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerContentActivity;
import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerSettingsActivity;
import com.welvelix.common.ui.view.TitleBar;

public class SettingsContentTitleBarListener implements TitleBar.OnMenuItemClickListener {
    public final ClipboardManagerContentActivity activity;

    public SettingsContentTitleBarListener(ClipboardManagerContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, TitleBar.TitleButtonInfo buttonInfo, int position) {
        Intent intent = new Intent(activity, ClipboardManagerSettingsActivity.class);
        activity.startActivity(intent);
    }
}
