/*
 * On click, finishes the current activity and then calls MainActivity.openMainPageIfNeeded,
 * passing the finishing activity as its context.
 */
package app.lanrilor.ui.listener;

import android.view.View;

import com.jalmetix.boost.lanrilor.ui.activity.LanriLorActivity;
import com.welvelix.wifimaster.main.ui.activity.MainActivity;

public class ToMainClickListener implements View.OnClickListener {
    public final LanriLorActivity activity;

    public ToMainClickListener(LanriLorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        MainActivity.openMainPageIfNeeded(activity);
    }
}
