/*
 * Native ad base on ReportingAdProvider, typed to an InterstitialCallback callback.
 */
package app.ads.provider;

import app.core.Logger;
import app.ads.provider.callback.InterstitialCallback;

public abstract class NativeAdProvider
        extends ReportingAdProvider<InterstitialCallback, Object> {
    static {
        Logger.create(Logger.tagOf(""));
    }
}
