/*
 * Launches AppManagerActivity from the card's context when tapped, then reports an "app_manager"
 * event whose source is "MainPageCard" or "TaskResultCard".
 */
package app.home.card;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.util.CommonUtils;

import com.jalmetix.boost.appmanager.ui.activity.AppManagerActivity;

public class AppManagerCardClickListener implements CardClickListener {
    public final HomeCard card;

    public AppManagerCardClickListener(HomeCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.card.context, AppManagerActivity.class);
        // The new-task flag lets a non-Activity context start the activity; an Activity context
        // keeps the launch in its own task.
        if (!(this.card.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        this.card.context.startActivity(intent);
        CommonUtils.reportEvent("app_manager", HomeCard.getSourceName(this.card));
    }
}
