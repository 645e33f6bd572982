/*
 * Rx consumer that hands a history cursor from the query to the presenter's edit view. When no
 * view is attached, it closes the cursor instead.
 */
package app.oblebex.bookmark.presenter;

import browser.storage.BrowserHistoryCursor;
import app.oblebex.bookmark.view.BrowserEditView;

import com.jalmetix.boost.oblebex.ui.presenter.WebBrowserEditUrlPresenter;

import io.reactivex.functions.Consumer;

public class EditUrlResultHandler implements Consumer {
    public final WebBrowserEditUrlPresenter presenter;
    public EditUrlResultHandler(WebBrowserEditUrlPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object cursor) {
        BrowserHistoryCursor historyCursor = (BrowserHistoryCursor) cursor;
        BrowserEditView historyView = (BrowserEditView) this.presenter.view;
        // With no attached view, the cursor is not shown and is closed here.
        if (historyView != null) {
            // The cursor is not closed after it is handed over; the view receives it open.
            historyView.showHistory(historyCursor);
        } else {
            historyCursor.close();
        }
    }
}
