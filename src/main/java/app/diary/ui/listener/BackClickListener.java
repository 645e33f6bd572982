/*
 * Treats a click on its view like the back key by calling the diary activity's onBackPressed.
 */
package app.diary.ui.listener;

import android.view.View;

import com.jalmetix.boost.appdiary.ui.activity.AppDiaryActivity;

public class BackClickListener implements View.OnClickListener {

    public final AppDiaryActivity activity;

    public BackClickListener(AppDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
