/*
 * Rx function that turns typed text into a cursor over browser history. It returns rows whose url
 * contains the text, newest visit first, at most 2000 rows, wrapped in BrowserHistoryCursor.
 */
package app.oblebex.bookmark.presenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import browser.storage.BrowserHistoryCursor;

import com.jalmetix.boost.oblebex.ui.presenter.WebBrowserEditUrlPresenter;

import io.reactivex.functions.Function;

public class HistoryQueryFunction implements Function {
    public final WebBrowserEditUrlPresenter presenter;
    public HistoryQueryFunction(WebBrowserEditUrlPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object apply(Object input) {
        String query = (String) input;
        if (query == null) {
            // A null query becomes empty, so the pattern is "%%" and every row with a non-null url
            // matches.
            query = "";
        }
        SQLiteDatabase db = presenter.historyStore.dbHelper.getReadableDatabase();
        // The text is bound as an argument, but any % or _ it contains still acts as a LIKE
        // wildcard.
        Cursor cursor = db.query("browser_history",
                new String[]{"_id", "url", "host", "title", }, "url LIKE ?",
                new String[]{"%" + query + "%"}, null, null,
                "last_visit_time_utc DESC", String.valueOf(2000L));
        return new BrowserHistoryCursor(cursor);
    }
}
