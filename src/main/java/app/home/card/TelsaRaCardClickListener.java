/*
 * Launches TelsaRaMainActivity when the card is tapped and reports a "notification_cleaner" event
 * tagged with the card's source name.
 */
package app.home.card;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.util.CommonUtils;

import com.jalmetix.boost.telsara.ui.activity.TelsaRaMainActivity;

public class TelsaRaCardClickListener implements CardClickListener {
    public final HomeCard card;

    public TelsaRaCardClickListener(HomeCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.card.context, TelsaRaMainActivity.class);
        // Outside an Activity, startActivity needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the
        // launch.
        if (!(this.card.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        this.card.context.startActivity(intent);
        CommonUtils.reportEvent("notification_cleaner", HomeCard.getSourceName(this.card));
    }
}
