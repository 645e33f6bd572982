/*
 * View contract for URL editing: EditUrlResultHandler gives it history cursors, and it can display
 * a URL.
 */
package app.oblebex.bookmark.view;

import android.content.Context;

import browser.storage.BrowserHistoryCursor;

import common.ui.mvp.view.BaseView;

public interface BrowserEditView extends BaseView {
    Context getContext();
    void showHistory(BrowserHistoryCursor cursor);
    void showUrl(String url);
}
