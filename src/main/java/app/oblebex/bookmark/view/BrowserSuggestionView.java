/*
 * View contract that SuggestionResultHandler fills with page suggestions; it is also told when the
 * suggestions are cleared.
 */
package app.oblebex.bookmark.view;

import android.content.Context;

import browser.model.PageSummary;

import common.ui.mvp.view.BaseView;

import java.util.List;

public interface BrowserSuggestionView extends BaseView {
    Context getContext();

    void showSuggestions(List<PageSummary> suggestions);

    void onSuggestionsCleared();
}
