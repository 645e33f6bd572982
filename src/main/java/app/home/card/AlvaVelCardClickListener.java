/*
 * Opens AlvaVelMainActivity when its home card is tapped, then reports a "similar_photos" event
 * tagged with the source name from HomeCard.getSourceName.
 */
package app.home.card;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.util.CommonUtils;

import com.jalmetix.boost.alvavel.ui.activity.AlvaVelMainActivity;

public class AlvaVelCardClickListener implements CardClickListener {
    public final HomeCard card;

    public AlvaVelCardClickListener(HomeCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.card.context, AlvaVelMainActivity.class);
        // Android refuses to start an activity from a non-Activity context, such as the
        // application context, unless the new-task flag is set.
        if (!(this.card.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        this.card.context.startActivity(intent);
        CommonUtils.reportEvent("similar_photos", HomeCard.getSourceName(this.card));
    }
}
