/*
 * Base for native ad presenters, with static helpers that build and place an ad view by provider
 * type. createAdView returns a banner provider's own view, and null for a missing, rewarded or
 * unsupported provider. renderNativeAd renders rewarded providers with the native renderer
 * followed by bind, and anything else with the default renderer. pause and resume only toggle the
 * inherited paused flag.
 */
package ads.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.core.Logger;
import ads.entity.AdPresenterEntity;
import app.ads.listener.ExtendedNotifier;
import app.ads.provider.AdProvider;
import app.ads.provider.BannerAdProvider;
import app.ads.provider.RewardedAdProvider;
import ads.render.DefaultAdRenderer;
import ads.render.NativeAdRenderer;

/**
 *	NativeAd processor class abstraction
 */
public abstract class NativeAdPresenter extends AdPresenter<ExtendedNotifier> {
    public static final Logger log = Logger.getLogger(Logger.setLoggerPrefix(""));
	//AdView显示在容器中
	public static void renderNativeAd(Context context, ViewGroup container,
										 AdProvider adProvider, View nativeAdView,
										 NativeAdRenderer nativeAdRenderer,
										 DefaultAdRenderer defaultAdRenderer) {
		// render runs before bind on the same view and container.
		if (adProvider instanceof RewardedAdProvider) { // Use native ad rendering
			nativeAdRenderer.render(context, nativeAdView, container);

			RewardedAdProvider nativeAdProvider = (RewardedAdProvider) adProvider;

			nativeAdRenderer.bind(context, nativeAdView);

		} else {
			// Any non-rewarded provider is cast here; a null provider passes the cast and skips
			// rendering, while another provider type throws ClassCastException.
			BannerAdProvider bannerAdProvider = (BannerAdProvider) adProvider;
			if (bannerAdProvider != null) {
				defaultAdRenderer.render(context, nativeAdView, container);
			}
		}
	}

	/**
	 * 创建AdView
	 * @param context Context
	 * @param container ViewGroup
	 * @param adProvider AdProvider
	 * @param entity AdPresenterEntity
	 * @return View nativeAdView
	 */
	public static View createAdView(Context context, ViewGroup container, AdProvider adProvider,
									   AdPresenterEntity entity,
									   NativeAdRenderer nativeAdRenderer,
									   DefaultAdRenderer defaultAdRenderer) {
		View nativeAdView = null;
		// Callers must handle the null view returned when no provider is loaded.
		if (adProvider == null) {
			log.error("No ad provider is loaded, return null as AdView");
			return null;
		} else if (adProvider instanceof RewardedAdProvider) { // Using native ads
			RewardedAdProvider nativeAdProvider = (RewardedAdProvider) adProvider;
			boolean usesMappedId = entity.usesMappedId;
			log.error("Native ad data is null, return null as AdView");
		} else if (adProvider instanceof BannerAdProvider) {
			View bannerView = ((BannerAdProvider) adProvider).createView(context);
			if (defaultAdRenderer == null) {
				throw null;
			}
			nativeAdView = bannerView;
		} else {
			log.error("Unsupported ad provider, return null as AdView. Ad Provider: " + adProvider);
		}

		return nativeAdView;
	}

	/**
	 * Only the flag changes; no provider is told about the pause.
	 */
	public void pause(Context context) {
		paused = true;
	}

	public void resume(Context context) {
		paused = false;
	}

	public abstract void onDisplay(Context activity);

	public abstract void onRelease(Context activity);


	@Override
	public abstract void destroy(Context context);

}
