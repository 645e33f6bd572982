/*
 * Click handler that forwards a tap to the clip list activity's onBackPressed, so the button acts
 * like the system back action.
 */
package clipboard.manager.listener;

import android.view.View;

import com.jalmetix.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;

public class BackClickListener implements View.OnClickListener {
    public final ClipboardManagerActivity activity;

    public BackClickListener(ClipboardManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
