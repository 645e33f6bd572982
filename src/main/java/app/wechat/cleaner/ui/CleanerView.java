/*
 * View contract that lets a presenter toggle scanning, request a refresh and get a Context.
 */
package app.wechat.cleaner.ui;

import android.content.Context;

import common.ui.mvp.view.BaseView;

public interface CleanerView extends BaseView {
    void setScanning(boolean scanning);

    Context getContext();

    void refresh();
}
