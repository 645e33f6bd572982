/*
 * Switches the settings activity's title bar into search mode when a menu button is clicked. The
 * view, button info and position are ignored.
 */
package app.telsara.ui.listener;

import android.view.View;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaSettingActivity;
import com.welvelix.common.ui.view.TitleBar;

public class SettingSearchListener implements TitleBar.OnMenuItemClickListener {

    private final TelsaRaSettingActivity activity;

    public SettingSearchListener(TelsaRaSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view, TitleBar.TitleButtonInfo titleButton, int buttonPosition) {
        activity.titleBar.setTitleMode(TitleBar.TitleMode.Search);
    }
}
