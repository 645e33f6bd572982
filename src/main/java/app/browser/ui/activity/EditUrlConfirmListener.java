/*
 * Click handler that hands the URL input field's current text to
 * WebBrowserEditUrlActivity.returnUrl, together with the screen it was created for.
 */
package app.browser.ui.activity;

import android.view.View;

import com.jalmetix.boost.oblebex.ui.activity.WebBrowserEditUrlActivity;

public class EditUrlConfirmListener implements View.OnClickListener {
    public final WebBrowserEditUrlActivity activity;

    public EditUrlConfirmListener(WebBrowserEditUrlActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        WebBrowserEditUrlActivity.returnUrl(this.activity, this.activity.urlInput.getText().toString());
    }
}
