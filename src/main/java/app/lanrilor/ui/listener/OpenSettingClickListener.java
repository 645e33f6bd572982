/*
 * Each click opens LanriLorSettingActivity from the held activity with an explicit intent. The
 * current activity is not finished, so pressing back returns to it.
 */
package app.lanrilor.ui.listener;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.lanrilor.ui.activity.LanriLorActivity;
import com.jalmetix.boost.lanrilor.ui.activity.LanriLorSettingActivity;

public class OpenSettingClickListener implements View.OnClickListener {
    public final LanriLorActivity activity;

    public OpenSettingClickListener(LanriLorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, LanriLorSettingActivity.class);
        activity.startActivity(intent);
    }
}
