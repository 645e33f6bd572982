/*
 * Turns the clipboard manager on: stores the enabled flag, starts clipboard monitoring and hides
 * the enable prompt layout.
 */
package clipboard.manager.listener;

import android.view.View;

import clipboard.manager.config.ClipboardManagerConfig;
import app.clipboard.manager.ClipboardMonitor;

import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;

public class EnableClipboardClickListener implements View.OnClickListener {
    public final ClipboardManagerActivity activity;

    public EnableClipboardClickListener(ClipboardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This key must match the one ClipboardManagerConfig.isEnabled reads, so later checks see
        // the feature as enabled.
        ClipboardManagerConfig.settings.setBoolean(activity, "clipboard_manager_enabled", true);
        ClipboardMonitor.getInstance(activity).startMonitoring();
        activity.enableLayout.setVisibility(View.GONE);
    }
}
