/*
 * Returns the settings activity's title bar to view mode when the attached view is clicked, which
 * leaves search mode if it was active.
 */
package app.telsara.ui.listener;

import android.view.View;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaSettingActivity;
import com.welvelix.common.ui.view.TitleBar;

public class SettingViewClickListener implements View.OnClickListener {

    private final TelsaRaSettingActivity activity;

    public SettingViewClickListener(TelsaRaSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.titleBar.setTitleMode(TitleBar.TitleMode.View);
    }
}
