/*
 * Base for ad presenters, keeping the placement entity, an ordered provider array with a current
 * index, and volatile state flags. getLoadedProvider gates provider access on loaded, then
 * getCurrentProvider picks the first or the indexed provider. release clears the flags, resets the
 * callback and runs the network check before telling AdRequestDispatcher; destroy tears down all
 * providers and marks the presenter destroyed.
 */
package ads.presenter;

import android.content.Context;
import android.os.SystemClock;

import app.core.Logger;
import app.ads2.AdConfigHelper;
import app.ads2.AdPolicyHelper;
import app.ads2.AdRequestDispatcher;
import ads.data.AdDataProviderHolder;
import ads.entity.AdPresenterEntity;
import app.ads.listener.Notifier;
import app.ads.provider.AdProvider;
import app.remoteconfig.ConfigSection;
import app.util4.AppUtils;

/**
 *Ad abstract presenter class
 */
public abstract class AdPresenter<PresenterCallback extends Notifier> {
    public static final Logger log = Logger.getLogger(Logger.setLoggerPrefix(""));
	public volatile boolean released;
	public volatile boolean active;
    public Context context;
    public AdPresenterEntity entity;

    public AdProvider[] providers;
    /**
     * Used only when useFirstProvider is false; getCurrentProvider rejects values at or past the
     * array length.
     */
    public int providerIndex;
    public boolean useFirstProvider; // True means you can only use first provider
    public AdPresenterListener listener;
    public volatile boolean loaded;
    public volatile boolean paused;
    public boolean destroyed;

    public Notifier callback;
    /**
     * Flags are cleared before callback.reset, so code run by the reset already sees the presenter
     * as released, inactive and unloaded.
     */
    public final void release() {
        released = true;
        active = false;
        loaded = false;

        if (callback != null) {
            callback.reset();
        }

        checkNetwork("");

		AdRequestDispatcher adRequestDispatcher = AdRequestDispatcher.getInstance();
        adRequestDispatcher.onAdRequested(entity);
    }

    public void destroy(Context context) {
        if (providers != null) {
            for (AdProvider provider : providers) {
				provider.destroy(context);
			}
        }
        destroyed = true;
        listener = null;
    }

    public AdProvider getCurrentProvider() {
        if (providers == null || providers.length <= 0) {
            log.error("AdProviders is null");
            return null;
        }
        // Example: with three providers and index 1, useFirstProvider true returns providers[0]
        // and false returns providers[1]; index 3 logs an overflow and returns null.
        if (useFirstProvider) {
            return providers[0];
        } else {
            if (providerIndex >= providers.length) {
                log.error("AdProviderIndex overflowed");
                return null;
            }
            return providers[providerIndex];
        }
    }

    public AdProvider getAdProvider() {
        return getLoadedProvider();
    }

    public AdProvider getLoadedProvider() {
        // Returns null until loaded is set, even when providers exist.
        if (!loaded) {
            log.warn("Is not loaded");
            return null;
        } else {
            return getCurrentProvider();
        }
    }

    public void loadAd(Context context) {
        log.info(new StringBuilder("loadAd, AdPresenterStr: ").append(entity).toString());

        // Get current timestamp
        long timeStamp = SystemClock.elapsedRealtime();

        // A destroyed presenter is released instead of loaded, so the callback reset and request
        // dispatch still happen.
        if (destroyed) {
            log.warn("Is destroyed already. just return");
            release();
            return;
        }
        AdPolicyHelper.shouldLoadAd(entity);
        // Loading always fails with a NullPointerException
        throw null;
    }

    public final void checkNetwork(String heading) {
        ConfigSection config = AdConfigHelper.getDefaultConfig();
        // TrackWithoutNetwork defaults to false, also when no default config exists; when true,
        // the check below acts even without a connection.
        boolean trackWithoutNetwork = config != null && config.getBoolean("TrackWithoutNetwork", false);
        if (trackWithoutNetwork || AppUtils.isNetworkAvailable(context)) {
            AdDataProviderHolder.getInstance().requireDataProvider();
            throw null;
        }
    }


}
