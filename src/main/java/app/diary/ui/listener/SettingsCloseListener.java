/*
 * Closes the diary settings screen it was built with when its view is clicked, by finishing that
 * activity.
 */
package app.diary.ui.listener;

import android.view.View;

import com.jalmetix.boost.appdiary.ui.activity.AppDiarySettingsActivity;

public class SettingsCloseListener implements View.OnClickListener {

    public final AppDiarySettingsActivity activity;

    public SettingsCloseListener(AppDiarySettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }

}
