/*
 * View contract that shows the scan result and accepts the callback used by the main presenter's
 * junk scan task.
 */
package app.wechat.cleaner.ui;

import com.jalmetix.boost.wechat.ui.presenter.WeChatCleanerMainPresenter;

import app.ui.mvp.base.MvpView;

public interface WeChatCleanerView extends MvpView {
    void showResult();

    void setOnCleanListener(WeChatCleanerMainPresenter.JunkScanTask.ScanCallback scanCallback);
}
