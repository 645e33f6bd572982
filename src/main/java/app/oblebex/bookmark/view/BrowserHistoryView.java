package app.oblebex.bookmark.view;

import android.graphics.Bitmap;

import app.ui.mvp.base.MvpView;

/**
 * Callbacks for history entries: items, icons, title and URL changes, removal and clearing.
 */
public interface BrowserHistoryView extends MvpView {
    void onHistoryItemReady(String originalUrl, String title, Bitmap icon);
    void onHistoryIconReady(String url, Bitmap icon);
    void onHistoryIconLoaded(String url, Bitmap icon);
    void onHistoryTitleChanged(String title, String originalUrl);
    void onHistoryUrlChanged(String originalUrl, String newUrl);
    void onHistoryRemoved(long historyId);
    void onHistoryCleared();
}
