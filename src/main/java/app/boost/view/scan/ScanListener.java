/*
 * MVP listener that loads the ignore list and reports the chosen ignored app.
 */
package app.boost.view.scan;

import app.ui.mvp.base.MvpView;
import app.antivirus.model.IgnoredApp;

public interface ScanListener extends MvpView {
    void loadIgnoreList();

    void onResultSelected(IgnoredApp app);
}
