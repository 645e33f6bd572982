package app.boost.core.antivirus.ui.presenter;

import app.antivirus.model.IgnoredApp;

/**
 * Presenter of a list of apps for the ignore list: handles the app the user clicked.
 */
public interface IgnoreListPresenter {
    void handleIgnoredApp(IgnoredApp app);
}
