/*
 * Static policy checks decide whether an ad entity may be loaded or shown. Both begin by requiring
 * the data provider from the AdDataProviderHolder singleton, and they log under their own fixed
 * tag.
 */
package app.ads2;

import app.core.Logger;
import ads.data.AdDataProviderHolder;
import ads.entity.AdPresenterEntity;

public class AdPolicyHelper {
    public static final Logger LOG = Logger.create("AdLoadShowPolicyHelper");

    public static boolean shouldLoadAd(AdPresenterEntity entity) {
        AdDataProviderHolder
            .getInstance()
            .requireDataProvider();
        // Throws NullPointerException.
        throw null;
    }

    public static boolean shouldShowAd(AdPresenterEntity entity) {
        AdDataProviderHolder
            .getInstance()
            .requireDataProvider();
        // Throws NullPointerException.
        throw null;
    }
}
