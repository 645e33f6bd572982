/*
 * Title bar menu handler on the clip list screen that starts the clipboard manager settings
 * activity through an explicit intent. It ignores which button or position was clicked, so every
 * menu item wired to it leads to settings.
 */
package clipboard.manager.listener;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerSettingsActivity;
import com.welvelix.common.ui.view.TitleBar;

public class SettingsTitleBarListener implements TitleBar.OnMenuItemClickListener {
    public final ClipboardManagerActivity activity;

    public SettingsTitleBarListener(ClipboardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, TitleBar.TitleButtonInfo buttonInfo, int position) {
        Intent intent = new Intent(activity, ClipboardManagerSettingsActivity.class);
        activity.startActivity(intent);
    }
}
