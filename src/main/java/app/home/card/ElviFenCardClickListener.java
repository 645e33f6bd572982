/*
 * Launches ScanElviFenActivity on tap and reports a "big_files" event whose source is
 * "MainPageCard" for card type 4 and "TaskResultCard" otherwise.
 */
package app.home.card;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.util.CommonUtils;

import com.jalmetix.boost.elvifen.ui.activity.ScanElviFenActivity;

public class ElviFenCardClickListener implements CardClickListener {
    public final HomeCard card;

    public ElviFenCardClickListener(HomeCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.card.context, ScanElviFenActivity.class);
        // Required when the context is not an Activity, since Android refuses such a launch unless
        // it starts a new task.
        if (!(this.card.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        this.card.context.startActivity(intent);
        CommonUtils.reportEvent("big_files", HomeCard.getSourceName(this.card));
    }
}
