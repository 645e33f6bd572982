/*
 * View contract notified when a junk scan starts and when it finishes.
 */
package app.mireria.ui.contract;

import app.ui.mvp.base.MvpView;

public interface JunkScanView extends MvpView {
	void onScanStart();
	void onScanFinish();
}
