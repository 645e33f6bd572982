/*
 * Flips the given toggle button on each click, calling switchOff or switchOn according to its
 * checked flag. The activity argument is accepted but not stored.
 */
package app.telsara.ui.listener;

import android.view.View;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaSettingActivity;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;

public class SettingToggleClickListener implements View.OnClickListener {

    private final ThinkToggleButton toggleButton;

    public SettingToggleClickListener(TelsaRaSettingActivity activity,
                                      ThinkToggleButton toggleButton) {
        this.toggleButton = toggleButton;
    }

    @Override
    public void onClick(View v) {
        if (toggleButton.checked) {
            toggleButton.switchOff(true);
        } else {
            toggleButton.switchOn(true);
        }
    }
}
