/*
 * Click handler that opens the bookmark edit dialog with id -1 and an empty title and URL, unlike
 * the row edit icon, which passes a stored bookmark's values.
 */
package app.browser.ui.activity;

import android.view.View;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserBookmarkActivity;

public class BookmarkAddListener implements View.OnClickListener {
    public final WebBrowserBookmarkActivity activity;

    public BookmarkAddListener(WebBrowserBookmarkActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
       WebBrowserBookmarkActivity.BookmarkEditDialogFragment.newInstance(-1L, "", "").showHost(this.activity, "EditBookmarkDialogFragment");
    }
}
