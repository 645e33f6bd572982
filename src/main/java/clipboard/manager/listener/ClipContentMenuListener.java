/*
 * Applies the choice from a row's popup, built in ClipContentAdapter, to the single clip captured
 * when the popup was opened. Both actions go through the owning activity's presenter, which is
 * cast to ClipboardManagerPresenter on each call, so getPresenter must return that type.
 */
package clipboard.manager.listener;

import com.jalmetix.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;
import app.store.DialogHost;

import com.jalmetix.boost.clipboardmanager.model.ClipContent;
import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;

public class ClipContentMenuListener implements DialogHost.DialogListener {
    public final ClipboardManagerActivity.ItemActionHandler owner;
    public final ClipContent content;

    public ClipContentMenuListener(ClipboardManagerActivity.ItemActionHandler owner, ClipContent content) {
        this.owner = owner;
        this.content = content;
    }

    /**
     * The presenter call acts on the clip fixed at construction, not on whatever row is selected
     * at the moment the item is picked.
     */
    @Override
    public void onMenuItemSelected(DialogHost.DialogEvent event) {
        // 1 is the copy item, anything else is delete
        if (event.id == 1) {
            ((ClipboardManagerPresenter) owner.activity.getPresenter()).updateClipContent(content);
        } else {
            ((ClipboardManagerPresenter) owner.activity.getPresenter()).deleteClipContent(content);
        }
    }
}
