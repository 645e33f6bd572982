/*
 * Notifier for the test ads page; on reset it clears the status text and drops the activity's held
 * interstitial ad reference.
 */
package ads.debug;

import com.welvelix.common.ad.debug.AdsDebugTestAdsActivity;

import app.ads.listener.Notifier;

public class TestAdsCallback implements Notifier {

    public final AdsDebugTestAdsActivity activity;

    public TestAdsCallback(AdsDebugTestAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reset() {
        AdsDebugTestAdsActivity.showStatus(activity, "");
        activity.interstitialAd = null;
    }

}
