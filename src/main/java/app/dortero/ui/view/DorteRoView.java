package app.dortero.ui.view;

import framework.ui.mvp.contract.MvpView;

public interface DorteRoView extends MvpView {
    /**
     * Called once the shortcut clean has finished.
     */
    void onCleanFinished();
}
