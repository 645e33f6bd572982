/*
 * Applies the choices on the enable-features screen when its confirm button is clicked. Each
 * checked box turns on its feature through that feature's singleton, but only when the feature is
 * not already on, so a repeated click never calls an enable method twice. After both checks the
 * screen is finished and a tracking event is sent.
 */
package app.ui.listener;

import android.view.View;
import android.widget.CheckBox;

import com.jalmetix.boost.main.ui.activity.EnableFeaturesActivity;

import app.R;
import app.torrenor.TorreNorManager;
import app.charge.monitor.LanriLor;
import app.tracking.AnalyticsTracker;

import java.util.HashMap;

public class EnableFeaturesConfirmListener implements View.OnClickListener {
    public final EnableFeaturesActivity activity;
    public EnableFeaturesConfirmListener(EnableFeaturesActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // findViewById returns null for an id missing from the layout, and the isChecked calls
        // below would then throw NullPointerException.
        CheckBox cbTorreNor = this.activity.findViewById(R.id.cb_auto_boost);
        CheckBox cbLanriLor = this.activity.findViewById(R.id.cb_charge_monitor);
        
        // isChecked is tested first, so the singleton is asked for its state only when the user
        // ticked the box.
        if (cbTorreNor.isChecked() && !TorreNorManager.getInstance(this.activity.getApplicationContext()).isTorreNorEnabled()) {
            TorreNorManager.getInstance(this.activity.getApplicationContext()).enableTorreNor();
        }
        
        // The charge-monitor box counts only while the activity's lanriLorEnabled flag is
        // set.
        if (this.activity.lanriLorEnabled && cbLanriLor.isChecked() &&
                !LanriLor.getInstance(this.activity.getApplicationContext()).isEnabled()) {
            LanriLor.getInstance(this.activity.getApplicationContext()).enableLanriLor();
        }
        
        // finish comes after both enable calls, so if either enable call throws, the screen stays
        // open and no event is sent.
        this.activity.finish();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // The parameter map is built but not passed to the tracker.
        new HashMap<>().put("result", "StartToUse");
        tracker.sendEvent();
    }
}
