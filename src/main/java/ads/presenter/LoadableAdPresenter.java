/*
 * Base for presenters whose ads are loaded ahead and shown later. isLoaded checks in order that a
 * loaded provider exists, that the subclass accepts it through supportsProvider, and then asks it,
 * as a ReportingAdProvider, whether it is available. showAd returns a not-shown result for a
 * destroyed presenter before consulting AdPolicyHelper.
 */
package ads.presenter;

import android.content.Context;

import app.core.Logger;
import app.ads2.AdPolicyHelper;
import ads.entity.AdShowResult;
import app.ads.listener.Notifier;
import app.ads.provider.AdProvider;
import app.ads.provider.ReportingAdProvider;
import common.text.StringUtils;

/**
 * 可预加载广告展示类父类
 */
public abstract class LoadableAdPresenter<PresenterCallback extends Notifier> extends AdPresenter<PresenterCallback> {
    public static final Logger log = Logger.getLogger(Logger.setLoggerPrefix(""));

    //判断是否已有广告准备展示
    public boolean isLoaded() {
        log.info("==> isLoaded");
        AdProvider adProvider = getLoadedProvider();
        if (adProvider == null) {
            log.info("No Loaded Provider，isLoaded return false");
            return false;
        }
        // Subclasses should accept only providers that are ReportingAdProvider instances, since
        // the cast below throws ClassCastException for any other type.
        if (!supportsProvider(adProvider)) {
            StringUtils.logWarning("Unrecognized adProvider，isLoaded return false. AdProvider: ", adProvider, log);
            return false;
        }
        ReportingAdProvider reportingProvider = (ReportingAdProvider) adProvider;
        return reportingProvider.isAvailable();
    }

    /**
     * 判断是否支持AdProvider
     * @param provider AdProvider
     * @return 是否支持
     */
    public abstract boolean supportsProvider(AdProvider provider);

    /**
     * 展示广告
     * @param activity Activity
     * @return 展示结果
     */
    public AdShowResult showAd(Context activity) {
        log.info("showAd");

        // A new result starts with shown false, so every early return reports the ad as not shown.
        AdShowResult result = new AdShowResult();
        if (destroyed) {
            log.warn("Presenter is destroyed, cancel show Ad");
            return result;
        }

        AdPolicyHelper.shouldShowAd(entity);
        // Showing always fails with a NullPointerException
        throw null;
    }

}
