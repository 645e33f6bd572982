/*
 * Click handler holding a MixInterstitialActivity; clicking the attached view finishes that
 * activity and closes the mixed interstitial page.
 */
package ads.ui;

import android.view.View;

import com.welvelix.common.ad.activity.MixInterstitialActivity;

/**
 * Closes the mixed interstitial page when clicked.
 */
public class MixInterstitialCloseListener implements View.OnClickListener {

    public final MixInterstitialActivity activity;

    public MixInterstitialCloseListener(MixInterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
