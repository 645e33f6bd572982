/*
 * MvpView contract adding one method, onCoolDownDone, with no arguments or return value.
 */
package app.tallarix.ui;

import app.ui.mvp.base.MvpView;

public interface TallaRixResultView extends MvpView {

    void onCoolDownDone();
}
