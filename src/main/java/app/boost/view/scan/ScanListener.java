package app.boost.view.scan;

import app.common.lib.ui.mvp.base.MvpView;
import app.boost.core.scan.model.IgnoredApp;

/**
 * MVP view callback that receives the IgnoredApp the user selected.
 */
public interface ScanListener extends MvpView {
    void onResultSelected(IgnoredApp app);
}
