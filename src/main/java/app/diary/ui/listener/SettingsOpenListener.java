/*
 * Handles a title-bar menu click on the diary screen by starting the diary settings activity.
 */
package app.diary.ui.listener;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.appdiary.ui.activity.AppDiaryActivity;
import com.jalmetix.boost.appdiary.ui.activity.AppDiarySettingsActivity;
import com.welvelix.common.ui.view.TitleBar;

public class SettingsOpenListener implements TitleBar.OnMenuItemClickListener {

    public final AppDiaryActivity activity;

    public SettingsOpenListener(AppDiaryActivity activity) {
        this.activity = activity;
    }

    /**
     * The clicked view, button info and method value are ignored, so every click this listener
     * receives opens settings.
     */
    @Override
    public void onClick(View v, TitleBar.TitleButtonInfo info, int method) {
        Intent intent = new Intent(activity, AppDiarySettingsActivity.class);
        activity.startActivity(intent);
    }

}
