package core.boost.base.clipboardmanager.ui.listener;

import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerContentActivity;

import clipboard.manager.listener.ExportClickListener;

/**
 * The copy button of a saved clip: puts the clip back on the clipboard.
 */
public class CopyClickListener extends ExportClickListener {
    public CopyClickListener(ClipboardManagerContentActivity activity) {
        super(activity);
    }
}
