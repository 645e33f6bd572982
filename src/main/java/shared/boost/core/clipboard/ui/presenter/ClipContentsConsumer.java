package shared.boost.core.clipboard.ui.presenter;

import com.jalmetix.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;

import clipboard.manager.model.ClipContentBundle;
import core.boost.base.clipboardmanager.ui.contract.ClipboardView;
import io.reactivex.functions.Consumer;
import shared.boost.core.clipboard.ui.contract.ClipboardManagerView;

/**
 * Shows the loaded clips on the presenter's view (on the main thread), if a view is attached.
 */
public class ClipContentsConsumer implements Consumer<ClipContentBundle> {
    public final ClipboardManagerPresenter presenter;

    public ClipContentsConsumer(ClipboardManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(ClipContentBundle bundle) {
        ClipboardManagerView view = presenter.mView;
        if (view instanceof ClipboardView) {
            ((ClipboardView) view).showClipboardContent(bundle);
        }
    }
}
