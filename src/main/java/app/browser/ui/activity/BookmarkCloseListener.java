/*
 * Click handler that closes the bookmark screen by finishing the activity it was built with.
 */
package app.browser.ui.activity;

import android.view.View;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserBookmarkActivity;

public class BookmarkCloseListener implements View.OnClickListener {
    public final WebBrowserBookmarkActivity activity;

    public BookmarkCloseListener(WebBrowserBookmarkActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
