package ads.presenter;

import android.content.Context;

import ads.entity.AdShowResult;
import app.core.Logger;
import app.ads.listener.Notifier;
import app.ads.provider.callback.InterstitialCallback;

public abstract class BannerAdPresenter extends LoadableAdPresenter<Notifier> {
    public static final Logger log = Logger.getLogger(Logger.setLoggerPrefix(""));

	public InterstitialCallback adView;
	// Whether an ad of this presenter has been shown; MainActivity shows its exit ad only once.
	public boolean hasShown;

	@Override
	public AdShowResult showAd(Context activity) {
		AdShowResult result = super.showAd(activity);
		hasShown = hasShown || result.shown;
		return result;
	}

	@Override
	public void destroy(Context context) {
		adView = null;

		super.destroy(context);
	}

}
