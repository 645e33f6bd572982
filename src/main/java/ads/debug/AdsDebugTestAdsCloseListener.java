/*
 * Click handler bound to an AdsDebugTestAdsActivity; a click on its view finishes that activity
 * and closes the test ads page.
 */
package ads.debug;

import android.view.View;

import com.welvelix.common.ad.debug.AdsDebugTestAdsActivity;

public class AdsDebugTestAdsCloseListener implements View.OnClickListener {

    public final AdsDebugTestAdsActivity activity;

    public AdsDebugTestAdsCloseListener(AdsDebugTestAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
