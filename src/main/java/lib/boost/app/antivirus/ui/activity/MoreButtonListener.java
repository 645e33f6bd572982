package lib.boost.app.antivirus.ui.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.jalmetix.boost.antivirus.ui.activity.RealtimeVirusDetectedActivity;

import app.StringResources;

/**
 * The "more" menu of the alert: one entry, turning realtime protection off (after a confirm).
 */
public class MoreButtonListener implements View.OnClickListener {
    public final RealtimeVirusDetectedActivity activity;

    public MoreButtonListener(RealtimeVirusDetectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(activity, v);
        popupMenu.getMenu().add(0, 1, 0, StringResources.disable);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                new RealtimeVirusDetectedActivity.ConfirmDisableDialogFragment()
                        .showHost(activity, "ConfirmDisableDialogFragment");
                return true;
            }
        });
        popupMenu.show();
    }
}
