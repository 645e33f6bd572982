/*
 * Scroll listener that hides the bookmark screen's add button while the list scrolls down and
 * shows it again when the list scrolls up.
 */
package app.browser.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserBookmarkActivity;

public class BookmarkScrollListener extends RecyclerView.OnScrollListener {
    public final WebBrowserBookmarkActivity activity;

    public BookmarkScrollListener(WebBrowserBookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A positive dy means downward scroll; the isShown checks stop hide or show from repeating
        // on every event, and a dy of zero changes nothing.
        if (dy > 0 && this.activity.fabAdd.isShown()) {
            this.activity.fabAdd.hide();
        }
        if (dy < 0 && !this.activity.fabAdd.isShown()) {
            this.activity.fabAdd.show();
        }
    }
}
