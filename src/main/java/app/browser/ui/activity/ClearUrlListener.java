/*
 * Click handler that empties the URL input field of the edit-URL screen it was created for.
 */
package app.browser.ui.activity;

import android.view.View;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserEditUrlActivity;

public class ClearUrlListener implements View.OnClickListener {
    public final WebBrowserEditUrlActivity activity;

    public ClearUrlListener(WebBrowserEditUrlActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.urlInput.setText(null);
    }
}
