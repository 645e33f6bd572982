/*
 * Opens the usage-access permission guide when its view is clicked, using the diary activity it
 * was given.
 */
package app.diary.ui.listener;

import android.view.View;

import com.jalmetix.boost.appdiary.ui.activity.AppDiaryActivity;

import app.util.PermissionGuide;

public class AppDiaryActionListener implements View.OnClickListener {

    public final AppDiaryActivity activity;

    public AppDiaryActionListener(AppDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PermissionGuide.openUsageGuide(activity);
    }

}
