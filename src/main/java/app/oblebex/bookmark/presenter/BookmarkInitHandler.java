/*
 * Rx consumer that receives the loaded bookmarks, shows them in the presenter's view and may start
 * a one-time fav icon download. Nothing happens when no view is attached. The download task is
 * started only when the list is non-empty, the stored flag is still false and the network is
 * available. The task is kept on the presenter, is given the presenter's listener, and runs
 * through TaskExecutor.
 */
package app.oblebex.bookmark.presenter;

import android.content.Context;

import app.browser.storage.ObleBexPrefs;
import browser.model.WebUrlRecord;
import app.oblebex.bookmark.view.BookmarkListView;

import com.jalmetix.boost.oblebex.ui.presenter.WebBrowserBookmarkPresenter;

import io.reactivex.functions.Consumer;

import app.core.TaskExecutor;
import app.util4.AppUtils;

import java.util.List;

public class BookmarkInitHandler implements Consumer {
    public final WebBrowserBookmarkPresenter presenter;
    public BookmarkInitHandler(WebBrowserBookmarkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object loadedBookmarks) {
        List<WebUrlRecord> bookmarks = (List<WebUrlRecord>) loadedBookmarks;
        BookmarkListView listView = (BookmarkListView) this.presenter.view;
        if (listView != null) {
            listView.showBookmarks(bookmarks);
            // An empty or null list is still shown, but it never starts a download.
            if (null != bookmarks && bookmarks.size() > 0) {
                Context c = listView.getContext();
                // The preference key is read exactly as spelled; a different spelling would read a
                // different entry and give the default false.
                boolean hasDownload = ObleBexPrefs.prefs.getBoolean(c,"has_donwload_fav_icon_for_init_bookmark", false);

                // Fav icons of the initial bookmarks are fetched once, and only when online
                if( ! hasDownload && AppUtils.isNetworkAvailable(listView.getContext())) {
                    presenter.favIconTask = new WebBrowserBookmarkPresenter.FavIconTask(listView.getContext());
                    // The listener is attached before execute, so the task's results reach the
                    // presenter.
                    presenter.favIconTask.listener = presenter.favIconListener;
                    TaskExecutor.execute(presenter.favIconTask, new Void[0]);
                }
            }
        }
    }
}
