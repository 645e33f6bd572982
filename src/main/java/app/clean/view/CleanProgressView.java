/*
 * Callbacks a clean screen gets for progress updates and the finished state.
 */
package app.clean.view;

import common.ui.mvp.view.BaseView;

public interface CleanProgressView extends BaseView {
    public void updateProgress(int progress);

    public void showFinished();
}
