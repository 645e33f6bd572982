/*
 * Holds one lazily created shared instance; requireDataProvider reports a missing data provider by
 * throwing IllegalStateException.
 */
package ads.data;

/**
 * Singleton holder for the ad data provider.
 */
public class AdDataProviderHolder {

    public static AdDataProviderHolder instance;

    public static AdDataProviderHolder getInstance() {
        if (instance == null) {
            synchronized (AdDataProviderHolder.class) {
                // Rechecked under the class lock, so a thread that waited there reuses the holder
                // another thread just made.
                if (instance == null) {
                    instance = new AdDataProviderHolder();
                }
            }
        }
        return instance;
    }

    public final void requireDataProvider() {
        throw new IllegalStateException("DataProvider must be set first");
    }

}
