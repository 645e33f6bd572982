/*
 * Callbacks for saving a bookmark and fetching fav icons: the saved bookmark id, per-item icon
 * results, completion and a total size.
 */
package app.oblebex.bookmark.view;

import android.graphics.Bitmap;

import app.ui.mvp.base.MvpView;

public interface FaviconFetchView extends MvpView {
    void onBookmarkSaved(long bookmarkId, String title, String url);
    void onFaviconReady(String title, String url, Bitmap favIcon);
    void onFaviconDone();
    void onFaviconFetched(long totalSize);
}
