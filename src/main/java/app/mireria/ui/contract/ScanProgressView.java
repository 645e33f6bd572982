/*
 * View contract for scan progress: current path, integer progress and scan start.
 */
package app.mireria.ui.contract;

import android.content.Context;

import common.ui.mvp.view.BaseView;

public interface ScanProgressView extends BaseView {
	void setCurrentPath(String currentPath);
	void showProgress(int progress);
	void showScanStart();
	Context getContext();
}
