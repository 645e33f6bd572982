/*
 * Click handler holding an AdsDebugActivity; any click on the view it is attached to finishes that
 * activity.
 */
package ads.debug;

import android.view.View;

import com.welvelix.common.ad.debug.AdsDebugActivity;

public class AdsDebugCloseListener implements View.OnClickListener {

    public final AdsDebugActivity activity;

    public AdsDebugCloseListener(AdsDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
