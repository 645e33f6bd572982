package app.mireria.ui.contract;

import common.store.mvp.base.MvpView;

/**
 * View that is told when a junk scan starts and when it finishes.
 */
public interface JunkScanView extends MvpView {
	void onScanStart();
	void onScanFinish();
}
