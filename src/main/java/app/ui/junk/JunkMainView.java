/*
 * View contract for a junk screen that can report having no junk.
 */
package app.ui.junk;

import app.ui.mvp.base.MvpView;

public interface JunkMainView extends MvpView {
    void showNoJunk();
}
