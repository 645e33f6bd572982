package ads.presenter;

import android.content.Context;

import app.core.Logger;
import app.ads.listener.Notifier;
import app.ads.provider.callback.InterstitialCallback;

public abstract class BannerAdPresenter extends LoadableAdPresenter<Notifier> {
    public static final Logger log = Logger.getLogger(Logger.setLoggerPrefix(""));

	public InterstitialCallback adView;

	@Override
	public void destroy(Context context) {
		adView = null;

		super.destroy(context);
	}

}
