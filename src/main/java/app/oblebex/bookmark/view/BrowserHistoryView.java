/*
 * Callbacks for a history screen: new items with title, URL and fav icon, icon and title updates
 * keyed by URL, download requests with a MIME type, and removal of one entry or all of them.
 */
package app.oblebex.bookmark.view;

import android.graphics.Bitmap;

import app.ui.mvp.base.MvpView;

public interface BrowserHistoryView extends MvpView {
    void onHistoryItemReady(String title, String url, Bitmap favIcon);
    void onHistoryIconReady(String url, Bitmap icon);
    void onHistoryIconLoaded(String url, Bitmap icon);
    void onHistoryTitleChanged(String url, String title);
    void startDownload(String url, String mimeType);
    void onHistoryRemoved(long historyId);
    void onHistoryCleared();
}
