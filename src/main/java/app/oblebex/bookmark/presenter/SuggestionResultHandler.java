package app.oblebex.bookmark.presenter;

import browser.model.PageSummary;
import app.oblebex.bookmark.view.BrowserSuggestionView;

import com.jalmetix.boost.oblebex.ui.presenter.WebBrowserPresenter;

import e.a.o.b_2;

import java.util.List;

/**
 * Passes fetched page suggestions to the view, or drops them when no view is attached.
 */
public class SuggestionResultHandler implements b_2 {
    public final WebBrowserPresenter presenter;
    public SuggestionResultHandler(WebBrowserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(Object pages) {
        List<PageSummary> fetchedPages = (List<PageSummary>) pages;
        BrowserSuggestionView suggestionView = (BrowserSuggestionView) this.presenter.view;
        if (suggestionView != null) {
            suggestionView.showSuggestions(fetchedPages);
        }
    }
}
