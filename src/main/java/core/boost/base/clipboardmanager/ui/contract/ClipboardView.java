package core.boost.base.clipboardmanager.ui.contract;

import clipboard.manager.model.ClipContentBundle;

/**
 * The clipboard manager screen: the current clip with the saved history, and the clear-all
 * progress.
 */
public interface ClipboardView extends shared.boost.core.clipboard.ui.contract.ClipboardManagerView,
        app.clipboard.ui.view.ClipboardManagerView {
    void showClipboardContent(ClipContentBundle bundle);
}
