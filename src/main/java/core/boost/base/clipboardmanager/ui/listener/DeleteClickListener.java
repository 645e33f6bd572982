package core.boost.base.clipboardmanager.ui.listener;

import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerContentActivity;

import clipboard.manager.listener.ShareClickListener;

/**
 * The delete button of a saved clip: deletes the clip, then closes the screen.
 */
public class DeleteClickListener extends ShareClickListener {
    public DeleteClickListener(ClipboardManagerContentActivity activity) {
        super(activity);
    }
}
