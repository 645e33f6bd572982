/*
 * Opens the edit dialog for the clipboard text currently shown in the clip list activity, tagged
 * EditCurrentClipContentDialogFragment, passing null instead of the no-content placeholder.
 */
package clipboard.manager.listener;

import android.view.View;

import app.StringResources;

import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;

public class EditContentClickListener implements View.OnClickListener {
    public final ClipboardManagerActivity activity;

    public EditContentClickListener(ClipboardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String clipText = activity.clipboardText.getText().toString();
        String noContentText = activity.getString(StringResources.text_no_clipboard_content);
        // The placeholder text means there is no clip to edit
        if (noContentText.equalsIgnoreCase(clipText)) {
            clipText = null;
        }

        ClipboardManagerActivity.EditClipDialogFragment fragment =
                ClipboardManagerActivity.EditClipDialogFragment.newInstance(clipText);

        fragment.showHost(activity, "EditCurrentClipContentDialogFragment");
    }
}
