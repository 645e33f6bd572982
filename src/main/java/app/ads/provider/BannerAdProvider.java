/*
 * Banner ad base: subclasses report readiness through isBannerReady and build the banner View in a
 * given Context with createView.
 */
package app.ads.provider;

import android.content.Context;
import android.view.View;

import app.core.Logger;
import app.ads.provider.callback.BannerCallback;

public abstract class BannerAdProvider extends BaseAdProvider<BannerCallback, Object> {
    public static final Logger LOG = Logger.create(Logger.tagOf(""));

    public abstract boolean isBannerReady();

    public abstract View createView(Context context);
}
