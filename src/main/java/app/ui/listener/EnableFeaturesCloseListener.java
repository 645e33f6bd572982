/*
 * On a click, finishes the enable-features screen and then calls sendEvent with no arguments on
 * the shared tracker instance.
 */
package app.ui.listener;

import android.view.View;

import com.jalmetix.boost.main.ui.activity.EnableFeaturesActivity;

import app.tracking.AnalyticsTracker;

import java.util.HashMap;

public class EnableFeaturesCloseListener implements View.OnClickListener {
    public final EnableFeaturesActivity activity;
    
    public EnableFeaturesCloseListener(EnableFeaturesActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // finish only schedules the activity's teardown, so the tracking lines below still run
        // during this same click.
        this.activity.finish();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // The parameter map is built but not passed to the tracker.
        new HashMap<>().put("result", "DirectClose");
        tracker.sendEvent();
    }
}
