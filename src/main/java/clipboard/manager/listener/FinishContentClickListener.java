/*
 * Click handler tied to a clip content activity; a tap finishes that activity, closing the screen
 * without changing any other state.
 */
package clipboard.manager.listener;

import android.view.View;

import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerContentActivity;

public class FinishContentClickListener implements View.OnClickListener {
    public final ClipboardManagerContentActivity activity;

    public FinishContentClickListener(ClipboardManagerContentActivity  activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
