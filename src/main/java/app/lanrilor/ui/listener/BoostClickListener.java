/*
 * On click, finishes the current activity, starts ChargeBoostActivity with the stored items list
 * as given, and then calls checkInitialized on the AnalyticsTracker instance.
 */
package app.lanrilor.ui.listener;

import android.view.View;

import app.tracking.AnalyticsTracker;

import com.jalmetix.boost.lanrilor.ui.activity.ChargeBoostActivity;
import com.jalmetix.boost.lanrilor.ui.activity.LanriLorActivity;

import java.util.List;

public class BoostClickListener implements View.OnClickListener {
    public final LanriLorActivity activity;
    public final List items;

    public BoostClickListener(LanriLorActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        ChargeBoostActivity.start(activity, items);
        AnalyticsTracker.getInstance().checkInitialized();
    }
}
