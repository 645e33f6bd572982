package app.boost.base.appmanager.ui.click;

import android.view.View;

import com.jalmetix.boost.appmanager.ui.activity.AppManagerActivity;

/**
 * The back button of the title bar.
 */
public class BackClickListener implements View.OnClickListener {
    public final AppManagerActivity activity;

    public BackClickListener(AppManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
