/*
 * Closes the notification settings screen: any click on the attached view finishes the activity
 * stored at construction.
 */
package app.ui.listener;

import android.view.View;

import com.jalmetix.boost.main.ui.activity.NotificationSettingActivity;

public class NotificationSettingCloseListener implements View.OnClickListener {
    public final NotificationSettingActivity activity;
    
    public NotificationSettingCloseListener(NotificationSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
