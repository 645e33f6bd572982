package app.oblebex.bookmark.view;

import framework.ui.mvp.contract.MvpView;

public interface UrlSuggestionView extends MvpView {
    /**
     * Receives the URL string the user selected.
     */
    void onUrlSelected(String selectedUrl);
}
