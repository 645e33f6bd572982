/*
 * Applies a change of the disguise lock toggle. It brings the screen's select-all items, status
 * text and hint in line with the new state. It then stores the state and announces the change when
 * the store reports a write.
 */
package app.applock.listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalmetix.boost.applock.config.ConfigChangeController;
import com.jalmetix.boost.applock.ui.activity.DisguiseLockActivity;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;

import app.StringResources;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockPreferences;
import app.tracking.AnalyticsTracker;

public class DisguiseLockToggleListener implements ThinkToggleButton.ToggleListener
{
    public final DisguiseLockActivity activity;
    public final TextView statusText;
    public final View hintView;

    public DisguiseLockToggleListener(DisguiseLockActivity a, TextView s, View view)
    {
        activity = a;
        statusText = s;
        hintView = view;
    }

    @Override
    public void onToggled(ThinkToggleButton toggleButton, boolean isOn)
    {
        // Both bulk-selection items follow the toggle, and the title bar is refreshed so it picks
        // up their new enabled flags.
        activity.selectAllItem.enabled = isOn;
        activity.deselectAllItem.enabled = isOn;
        activity.titleBar.refreshModeViews();
        statusText.setText(isOn ? StringResources.enabled : StringResources.disabled);
        // The hint is hidden while disguise is on and shown while it is off.
        hintView.setVisibility(isOn ? View.GONE : View.VISIBLE);
        LockPreferences preferences = LockPreferences.getInstance(activity);
        Context context = preferences.context;
        // Listeners are notified with change code 13 only when putBoolean returns true.
        if(AppLockSettings.store.putBoolean(context, "disguise_enabled", isOn))
        {
            ConfigChangeController.notifyConfigChanged(preferences.context, 13);
        }
        // The analytics tracker is flushed after every toggle, whether it was switched on or off.
        if(isOn)
        {
            AnalyticsTracker.getInstance().flush();
        }
        else
        {
            AnalyticsTracker.getInstance().flush();
        }
    }
}
