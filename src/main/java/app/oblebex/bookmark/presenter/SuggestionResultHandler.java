/*
 * Rx consumer that passes fetched page summaries to the presenter's suggestion view.
 */
package app.oblebex.bookmark.presenter;

import browser.model.PageSummary;
import app.oblebex.bookmark.view.BrowserSuggestionView;

import com.jalmetix.boost.oblebex.ui.presenter.WebBrowserPresenter;

import io.reactivex.functions.Consumer;

import java.util.List;

public class SuggestionResultHandler implements Consumer {
    public final WebBrowserPresenter presenter;
    public SuggestionResultHandler(WebBrowserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object pages) {
        List<PageSummary> fetchedPages = (List<PageSummary>) pages;
        BrowserSuggestionView suggestionView = (BrowserSuggestionView) this.presenter.view;
        // With no attached view, the fetched list is dropped without being shown.
        if (suggestionView != null) {
            suggestionView.showSuggestions(fetchedPages);
        }
    }
}
