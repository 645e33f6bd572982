/*
 * View contract that is told through onCleanFinished when cleaning is done.
 */
package app.dortero.ui.view;

import app.ui.mvp.base.MvpView;

public interface DorteRoView extends MvpView {
    void onCleanFinished();
}
