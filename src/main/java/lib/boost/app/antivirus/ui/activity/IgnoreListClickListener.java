package lib.boost.app.antivirus.ui.activity;

import android.content.Intent;
import android.view.View;

import com.jalmetix.boost.antivirus.ui.activity.AntivirusIgnoreListMainActivity;
import com.jalmetix.boost.antivirus.ui.activity.AntivirusSettingsActivity;

import lib.think.common.ui.list.ClickableListItem;

/**
 * The ignore list row of the antivirus settings: opens the ignore list.
 */
public class IgnoreListClickListener implements ClickableListItem.ItemClickListener {
    public final AntivirusSettingsActivity activity;

    public IgnoreListClickListener(AntivirusSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position, int itemId) {
        activity.startActivity(new Intent(activity, AntivirusIgnoreListMainActivity.class));
    }
}
