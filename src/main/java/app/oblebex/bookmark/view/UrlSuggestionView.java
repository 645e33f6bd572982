/*
 * Callbacks for picking a suggested URL or pasting one from the clipboard.
 */
package app.oblebex.bookmark.view;

import app.ui.mvp.base.MvpView;

public interface UrlSuggestionView extends MvpView {
    void onUrlSelected(String selectedUrl);

    void pasteFromClipboard();
}
