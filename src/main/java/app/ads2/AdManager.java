/*
 * Acts as the app-wide entry point for loading, preloading, creating and showing interstitial and
 * native or banner ads, keyed by a presenter string. Apart from the network probe and
 * handleLoadFailure, each operation first consults the initialized flag and, while it is false,
 * logs the reason and returns false or null. Several public methods are thin aliases forwarding to
 * loadInterstitialAd, preloadNativeBannerAd, createInterstitialAd or createNativeBannerAd, so
 * behaviour changes belong in those targets.
 */
package app.ads2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.Logger;
import ads.data.AdDataProviderHolder;
import ads.entity.AdPresenterEntity;
import ads.presenter.AdType;
import ads.presenter.BannerAdPresenter;
import ads.presenter.NativeAdPresenter;
import common.text.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AdManager {
    public static AdManager instance;
    /**
     * Lazily builds the shared manager under a lock on AdManager.class, re-checking null inside so
     * that two racing first callers create only one instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null)
                    instance = new AdManager();
            }
        }
        return instance;
    }

    public static final Logger logger = Logger.create(Logger.tagOf(""));

    public Map<String, AdAvailabilityChecker> presenters = new HashMap<>();

    /**
     * This field is volatile so that a value set on one thread is seen by the unlocked guard reads
     * at the start of each operation. It is public, and here only the constructor assigns it, to
     * false, so another class must set it before any operation gets past its guard.
     */
    public volatile boolean initialized;

    public AdManager() {
        new HashMap<>();
        initialized = false;
        new HashSet<>();
    }

    public static boolean isNetworkUnavailable(Context context) {
        // This method goes through the application context. A missing connectivity service, no
        // active network, or an active network reporting itself unavailable all count as
        // unavailable.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return true;
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info == null || !info.isAvailable();
    }

    public  BannerAdPresenter createInterstitialAd(Context context, String adPresenterStr) {
        // Wraps the string and AdType.Interstitial in an entity and gates on checkPresenter with
        // the entity's key; the native variant below does the same with AdType.NativeAndBanner.
        AdPresenterEntity entity = new AdPresenterEntity(adPresenterStr, AdType.Interstitial);
        if (!checkPresenter(entity.key)) {
            return null;
        } else {
            return null;
        }
    }
    public  NativeAdPresenter createNativeBannerAd(Context context, String nativeBannerAdPresenterStr) {
        AdPresenterEntity entity = new AdPresenterEntity(nativeBannerAdPresenterStr, AdType.NativeAndBanner);
        if (!checkPresenter(entity.key)) {
            return null;
        } else {
            return null;
        }
    }

    public boolean isPresenterEnabled(String AdPresenterStr) {
        // While uninitialized it logs and answers false without touching AdDataProviderHolder.
        if (!initialized) {
            logger.log("Is not inited, return false for isPresenterEnabled");
            return false;
        }
        AdDataProviderHolder
                .getInstance()
                .requireDataProvider();
        // Throws NullPointerException.
        throw null;
    }

    public boolean loadInterstitialAd(Context context, String AdPresenterStr) {
        if (!initialized) {
            StringUtils.logJoined("Is not inited, cancel loadInterstitialAd: ", AdPresenterStr, logger);
            return false;
        }
        // When offline, the method returns false before any presenter lookup.
        if (isNetworkUnavailable(context)) {
            logger.log("Network is not available, cancel preload");
            return false;
        }
        isPresenterEnabled(AdPresenterStr);
        StringUtils.logJoined("Not enabled. Cancel loadInterstitialAd. AdPresenterStr:", AdPresenterStr, logger);
        return false;
    }

    /**
     * This method is final, so subclasses cannot change the gate that both create methods depend
     * on.
     */
    public final boolean checkPresenter(String adPresenterStr) {
        if (initialized)
            throw new IllegalArgumentException("AdPresenterFactory must be set.");
        logger.print("Is not inited, return null");
        return false;
    }

    /**
     * Unlike loadInterstitialAd, this path has no network check and never reads its context, which
     * is what lets preloadAd(String) pass null.
     */
    public boolean preloadNativeBannerAd(Context context, String NativeBannerAdPresenterStr) {
        if (!initialized) {
            logger.log("Is not inited, cancel preloadNativeBannerAd");
            return false;
        }
        isPresenterEnabled(NativeBannerAdPresenterStr);
        StringUtils.logJoined("Not enabled. Cancel preloadNativeBannerAd. AdPresenterStr:", NativeBannerAdPresenterStr, logger);
        return false;
    }

    public BannerAdPresenter createInterstitialPresenter(Context context, String adPresenterStr) {
        // This is a plain alias, so interstitial creation has one implementation.
        return createInterstitialAd(context, adPresenterStr);
    }

    public NativeAdPresenter createNativePresenter(Context context, String adPresenterStr) {
        return createNativeBannerAd(context, adPresenterStr);
    }

    public boolean preloadInterstitialAd(Context context, String adPresenterStr) {
        // Preloading and loading interstitials share the same guards and result.
        return loadInterstitialAd(context, adPresenterStr);
    }

    public boolean loadAd(Context context, String adPresenterStr) {
        // loadAd and both preloadAd overloads all end in preloadNativeBannerAd.
        return preloadNativeBannerAd(context, adPresenterStr);
    }

    public boolean preloadAd(Context context, String adPresenterStr) {
        return preloadNativeBannerAd(context, adPresenterStr);
    }

    public boolean preloadAd(String adPresenterStr) {
        // The null context is harmless only while preloadNativeBannerAd leaves its context unused.
        return preloadNativeBannerAd(null, adPresenterStr);
    }

    public boolean preloadFeeds(String adPresenterStr) {
        // Follows the same guard-and-log sequence as preloadNativeBannerAd but takes no context.
        if (!initialized) {
            logger.log("Is not inited, cancel preloadFeeds");
            return false;
        }
        isPresenterEnabled(adPresenterStr);
        StringUtils.logJoined("Not enabled. Cancel preloadFeeds. AdPresenterStr:", adPresenterStr, logger);
        return false;
    }

    /**
     * Records that the ad of the placement failed to load; the caller drops its presenter.
     */
    public void handleLoadFailure(Context context, String adPresenterStr) {
        // Only logs; no state in this manager changes, and it runs even before initialization.
        StringUtils.logJoined("Failed to load ad. AdPresenterStr: ", adPresenterStr, logger);
    }

    public boolean shouldShow(String adPresenterStr, AdType adType) {
        // The entity is built before the guard so the later log line uses entity.key rather than
        // the raw string.
        AdPresenterEntity entity = new AdPresenterEntity(adPresenterStr,adType);
        if (!initialized) {
            logger.log("Is not inited, return false for shouldShow");
            return false;
        }
        isPresenterEnabled(entity.key);
        StringUtils.logBuilder(StringUtils.builderOf("Not enabled, should not Show. AdPresenterStr: "), entity.key, logger);
        return false;
    }

    public  boolean showInterstitialAd(Context context, String adPresenterStr) {
        // Unlike loadInterstitialAd, showing does not check connectivity first.
        if (!initialized) {
            StringUtils.logJoined("Is not inited, cancel showInterstitialAd: ", adPresenterStr, logger);
            return false;
        }
        isPresenterEnabled(adPresenterStr);
        StringUtils.logConcat("Not enabled. Cancel showInterstitialAd. AdPresenter: ", adPresenterStr, logger);
        return false;
    }
}
