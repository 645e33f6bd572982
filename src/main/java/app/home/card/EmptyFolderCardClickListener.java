/*
 * Starts EmptyFolderMainActivity when its card is tapped, then reports an "empty_folder_cleaner"
 * event with the card's source name.
 */
package app.home.card;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.util.CommonUtils;

import com.jalmetix.boost.emptyfolder.ui.activity.EmptyFolderMainActivity;

public class EmptyFolderCardClickListener implements CardClickListener {
    public final HomeCard card;

    public EmptyFolderCardClickListener(HomeCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.card.context, EmptyFolderMainActivity.class);
        // Non-Activity contexts need FLAG_ACTIVITY_NEW_TASK to start an activity, while Activity
        // contexts open it in the current task.
        if (!(this.card.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        this.card.context.startActivity(intent);
        CommonUtils.reportEvent("empty_folder_cleaner", HomeCard.getSourceName(this.card));
    }
}
