/*
 * Interstitial ad base: subclasses implement load, show, close and key handling, and readiness
 * comes from ReportingAdProvider's isReady.
 */
package app.ads.provider;

import android.view.KeyEvent;

import app.core.Logger;
import app.ads.provider.callback.AdCallback;

public abstract class InterstitialAdProvider
        extends ReportingAdProvider<AdCallback, Object> {
    static {
        Logger.create("FeedsVideoAdProvider");
    }

    public abstract void load();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract void show();

    public abstract void close();
}
