/*
 * Title bar menu handler that shows the confirm dialog for clearing all clipboard history, tagged
 * ConfirmDeleteClipboardHistoryDialogFragment, but only while the clipboard manager is enabled in
 * settings; otherwise the tap does nothing.
 */
package clipboard.manager.listener;

import android.view.View;

import clipboard.manager.config.ClipboardManagerConfig;

import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.welvelix.common.ui.view.TitleBar;

public class ClearHistoryTitleBarListener implements TitleBar.OnMenuItemClickListener {
    public final ClipboardManagerActivity activity;

    public ClearHistoryTitleBarListener(ClipboardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, TitleBar.TitleButtonInfo buttonInfo, int position) {
        // isEnabled defaults to true when no value has been stored, so the dialog shows until the
        // feature is switched off.
        if (ClipboardManagerConfig.isEnabled(activity)) {
            new ClipboardManagerActivity.ClearAllDialogFragment().showHost(activity,
                    "ConfirmDeleteClipboardHistoryDialogFragment");
        }
    }
}
