/*
 * Opens the settings activity when a title bar menu button is clicked. The view, button info and
 * position passed in are ignored, so every button this listener is attached to does the same.
 */
package app.telsara.ui.listener;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaMainActivity;
import com.jalmetix.boost.telsara.ui.activity.TelsaRaSettingActivity;
import com.welvelix.common.ui.view.TitleBar;

public class MainOpenSettingsListener implements TitleBar.OnMenuItemClickListener {


    private final TelsaRaMainActivity activity;

    public MainOpenSettingsListener(TelsaRaMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, TitleBar.TitleButtonInfo titleButton, int buttonPosition) {
        Intent intent = new Intent(activity, TelsaRaSettingActivity.class);
        activity.startActivity(intent);
    }
}
