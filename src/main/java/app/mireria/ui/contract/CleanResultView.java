/*
 * View contract that receives the junk size index to display.
 */
package app.mireria.ui.contract;

import app.mireria.model.JunkSizeIndex;
import app.ui.mvp.base.MvpView;

public interface CleanResultView extends MvpView {
	void showResult(JunkSizeIndex sizeIndex);
}
