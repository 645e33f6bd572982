/*
 * Declares an MVP view that a presenter can tell to show completion.
 */
package app.ui.view;

import app.ui.mvp.base.MvpView;

public interface DoneView extends MvpView {
    void showDone();
}
