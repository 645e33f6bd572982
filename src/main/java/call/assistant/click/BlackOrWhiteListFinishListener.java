/*
 * Finishes the black- or white-list screen on click; that screen passes itself in here as its
 * title bar's back button.
 */
package call.assistant.click;

import android.view.View;

public class BlackOrWhiteListFinishListener implements View.OnClickListener {

    public final BlackOrWhiteListActivity activity;

    public BlackOrWhiteListFinishListener(BlackOrWhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
