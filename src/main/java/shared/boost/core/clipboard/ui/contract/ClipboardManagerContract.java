package shared.boost.core.clipboard.ui.contract;

import core.boost.base.clipboardmanager.ui.contract.ClipboardPresenter;

/**
 * The clipboard manager presenter's contract.
 */
public interface ClipboardManagerContract extends ClipboardPresenter {
}
