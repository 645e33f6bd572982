/*
 * Keeps the settings screen in step with the main toggle. Each switch writes the new state to the
 * repository and updates the status label. It also shows or hides the adapter's per-item toggles
 * and the maskView, then sets the search button's visibility before redrawing the title bar.
 */
package app.telsara.ui.listener;

import android.view.View;
import android.widget.TextView;

import app.StringResources;
import com.jalmetix.boost.telsara.ui.activity.TelsaRaSettingActivity;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;
import com.welvelix.common.ui.view.TitleBar;

public class SettingToggleChangeListener implements ThinkToggleButton.ToggleListener {

    private final TelsaRaSettingActivity activity;
    private final TextView statusText;

    public SettingToggleChangeListener(TelsaRaSettingActivity activity,
                                       TextView statusText) {
        this.activity = activity;
        this.statusText = statusText;
    }

    @Override
    public void onToggled(ThinkToggleButton ctb, boolean newState) {
        if (newState) {
            activity.repository.enableTelsaRa();
            statusText.setText(activity.getString(StringResources.enabled));
            activity.adapter.setShowToggles(true);
            activity.maskView.setVisibility(View.GONE);
            activity.searchButton.visible = true;
            // refreshButtons() must follow the change to the visible flag for the search button to
            // appear again.
            activity.titleBar.refreshButtons();
        } else {
            activity.repository.disableTelsaRa();
            statusText.setText(activity.getString(StringResources.disabled));
            activity.adapter.setShowToggles(false);
            activity.maskView.setVisibility(View.VISIBLE);
            // Switching to view mode before the search button is hidden means the bar never stays
            // in search mode once that button is gone.
            activity.titleBar.setTitleMode(TitleBar.TitleMode.View);
            activity.searchButton.visible = false;
            // refreshButtons() redraws the bar so the changed button visibility takes effect.
            activity.titleBar.refreshButtons();


        }
    }
}
