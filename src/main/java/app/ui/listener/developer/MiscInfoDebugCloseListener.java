/*
 * Closes the miscellaneous debug info screen by finishing the stored activity on each click of the
 * attached view.
 */
package app.ui.listener.developer;

import android.view.View;

import com.jalmetix.boost.main.ui.activity.developer.MiscInfoDebugActivity;

public class MiscInfoDebugCloseListener implements View.OnClickListener {
    public final MiscInfoDebugActivity activity;
    
    public MiscInfoDebugCloseListener(MiscInfoDebugActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
