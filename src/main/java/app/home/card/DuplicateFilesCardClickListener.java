/*
 * Launches DuplicateFilesMainActivity when the card is tapped, adding the new-task flag if the
 * card's context is not an Activity, then reports a "duplicate_files" event with the card's source
 * name.
 */
package app.home.card;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.util.CommonUtils;

import com.jalmetix.boost.duplicatefiles.ui.activity.DuplicateFilesMainActivity;

public class DuplicateFilesCardClickListener implements CardClickListener {
    public final HomeCard card;

    public DuplicateFilesCardClickListener(HomeCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.card.context, DuplicateFilesMainActivity.class);
        if (!(this.card.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        this.card.context.startActivity(intent);
        // Reported only after startActivity returns, so a launch that throws sends no event.
        CommonUtils.reportEvent("duplicate_files", HomeCard.getSourceName(this.card));
    }
}
