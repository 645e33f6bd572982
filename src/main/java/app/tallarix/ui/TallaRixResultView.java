package app.tallarix.ui;

import app.core.ui.mvp.base.MvpView;

/**
 * Called once the cool-down run has finished.
 */
public interface TallaRixResultView extends MvpView {

    void onCoolDownDone();
}
