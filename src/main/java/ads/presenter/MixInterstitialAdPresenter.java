/*
 * Interstitial presenter that can draw on native, rewarded or banner providers, holding renderers,
 * a content view and two rewarded banner slots. isLoaded replaces the base check with one branch
 * per provider type, and destroy frees its own references before handing off to the banner
 * presenter's destroy.
 */
package ads.presenter;

import android.content.Context;
import android.view.View;

import app.core.Logger;
import app.ads.provider.AdProvider;
import app.ads.provider.BannerAdProvider;
import app.ads.provider.NativeAdProvider;
import app.ads.provider.RewardedAdProvider;
import app.ads.provider.callback.BannerCallback;
import app.ads.provider.callback.RewardedCallback;
import ads.render.DefaultAdRenderer;
import ads.render.NativeAdRenderer;

/**
 *	插屏广告Presenter
 */
public class MixInterstitialAdPresenter extends BannerAdPresenter {
	public static final Logger log = Logger.getLogger("MixInterstitialAdPresenter");

	public RewardedCallback interstitialProvider;
	public RewardedAdProvider primaryBanner;
	public RewardedAdProvider secondaryBanner;
	public BannerCallback fallbackProvider;
	public DefaultAdRenderer defaultRenderer;
	public NativeAdRenderer nativeRenderer;
	public View contentView;

	@Override
	public void destroy(Context context) {
		contentView = null;
		interstitialProvider = null;
		fallbackProvider = null;
		// Each banner slot is destroyed with the context and then nulled, so a repeated destroy
		// call skips it.
		if (primaryBanner != null) {
			primaryBanner.destroy(context);
			primaryBanner = null;
		}
		if (secondaryBanner != null) {
			secondaryBanner.destroy(context);
			secondaryBanner = null;
		}

		// Runs last, so the parent's clearing of adView and its provider teardown follow this
		// class's own cleanup.
		super.destroy(context);
	}

	@Override
	public boolean supportsProvider(AdProvider adProvider) {
		return adProvider instanceof NativeAdProvider
				|| adProvider instanceof RewardedAdProvider
				|| adProvider instanceof BannerAdProvider;
	}

	@Override
	public boolean isLoaded() {
		AdProvider adProvider = getLoadedProvider();
		if (adProvider == null) {
			log.info("No Loaded Provider, isLoaded: false");
			return false;
		} else if (adProvider instanceof NativeAdProvider) {
			return super.isLoaded();
		} else if (adProvider instanceof RewardedAdProvider) {
			RewardedAdProvider rAdProvider = (RewardedAdProvider) adProvider;
			return rAdProvider.loaded;
		} else if (adProvider instanceof BannerAdProvider) {
			BannerAdProvider bAdProvider = (BannerAdProvider) adProvider;
			return false;
		} else {
			log.info("Unrecognized ad provider, isLoaded: false ");
			return false;
		}
	}


	/**
	 * 混合插屏广告展示选项
	 *
	 */
	public static class MixInterstitialOptions {
	}

	/**
	 * Posted on the default EventBus to close the page that shows the ad.
	 */
	public static class AdCloseEvent {
	}
}
