package shared.boost.core.clipboard.ui.contract;

import common.ui.mvp.view.BaseView;

/**
 * The clipboard manager screen as its presenter holds it.
 */
public interface ClipboardManagerView extends BaseView {
}
