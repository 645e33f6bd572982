/*
 * Screen contract for showing or hiding the button that starts a clean.
 */
package app.clean.view;

import app.ui.mvp.base.MvpView;

public interface CleanStartView extends MvpView {
    public void showStartButton();

    public void hideStartButton();
}
