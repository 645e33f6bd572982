/*
 * Ends the disguise lock guide on a long press: it may open the disguise lock screen, records that
 * the guide was shown, and finishes the guide.
 */
package app.applock.listener;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jalmetix.boost.applock.ui.activity.DisguiseLockActivity;
import com.jalmetix.boost.applock.ui.activity.DisguiseLockGuideActivity;

import app.StringResources;
import app.lock.settings.AppLockSettings;

public class DisguiseLockGuideLongClickListener implements View.OnLongClickListener
{
    public final DisguiseLockGuideActivity activity;

    public DisguiseLockGuideLongClickListener(DisguiseLockGuideActivity a)
    {
        activity = a;
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Show Disguise
        if (activity.shouldOpenDisguiseLockAfterDone)
        {
            Intent intent = new Intent(activity, DisguiseLockActivity.class);
            activity.startActivity(intent);

            // The toast naming the disguise feature appears only while the stored flag for the
            // break-in alert permission guide is false or unset.
            if(!AppLockSettings.store.getBoolean(activity, "has_shown_break_in_alert_permission_guide", false))
            {
                String message = activity.getString(StringResources.toast_disguise_lock_enabled, activity.getString(StringResources.title_disguise));
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }
        // The guide-shown flag is stored whether or not the disguise screen was opened.
        AppLockSettings.store.putBoolean(activity, "shown_disguise_lock_guide", true);
        activity.finish();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
