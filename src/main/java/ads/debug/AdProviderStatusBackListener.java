/*
 * Click handler that routes a click on the ad provider status page to that activity's back
 * handling through onBackPressed.
 */
package ads.debug;

import android.view.View;

import com.welvelix.common.ad.debug.AdProviderStatusActivity;

/**
 *	Goes back from the ad provider status page
 */
public class AdProviderStatusBackListener implements View.OnClickListener {

	public final AdProviderStatusActivity activity;

	public AdProviderStatusBackListener(AdProviderStatusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
