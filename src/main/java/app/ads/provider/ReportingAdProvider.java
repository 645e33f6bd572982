/*
 * Adds readiness to BaseAdProvider: the final isAvailable delegates to isReady, which is false
 * unless overridden, so subclasses change readiness only through isReady. destroy sets destroyed
 * and clears callback.
 */
package app.ads.provider;

import android.content.Context;

import app.core.Logger;
import app.ads.provider.callback.AdCallback;

public abstract class ReportingAdProvider<Callback extends AdCallback, EventReporter>
    extends BaseAdProvider<Callback, EventReporter> {
    public static final Logger LOG = Logger.create(Logger.tagOf(""));

    //Override For AdProvider (Destroy)
    @Override
    public void destroy(Context context) {
        destroyed = true;
        callback = null;
    }

    public final boolean isAvailable() {
        return isReady();
    }

    public boolean isReady() {
        return false;
    }
}
