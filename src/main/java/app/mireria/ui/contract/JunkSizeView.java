/*
 * View contract that shows the cleaned size and is told when cleaning ends.
 */
package app.mireria.ui.contract;

import android.content.Context;

import common.ui.mvp.view.BaseView;

public interface JunkSizeView extends BaseView {
	void showCleanedSize(long cleanedSize);
	void onCleanFinish();
	Context getContext();
}
