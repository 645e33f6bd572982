/*
 * View contract for the start, progress and end of a clean.
 */
package app.mireria.ui.contract;

import app.ui.mvp.base.MvpView;

public interface CleanProgressView extends MvpView {
	void showCleanStart();
	void showCleanProgress();
	void showCleanDone();
}
