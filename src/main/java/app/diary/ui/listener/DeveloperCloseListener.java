/*
 * Closes the developer diary screen it was built with when its view is clicked, by finishing that
 * activity.
 */
package app.diary.ui.listener;

import android.view.View;

import com.jalmetix.boost.appdiary.ui.activity.AppDiaryDeveloperActivity;

public class DeveloperCloseListener implements View.OnClickListener {

    public final AppDiaryDeveloperActivity activity;

    public DeveloperCloseListener(AppDiaryDeveloperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
