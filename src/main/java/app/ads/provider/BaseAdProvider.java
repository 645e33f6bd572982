/*
 * Shared ad-provider state: destroy sets destroyed and clears callback, so code running afterwards
 * must null-check callback. getAdData returns null unless a subclass overrides it.
 */
package app.ads.provider;

import android.content.Context;

import app.core.Logger;
import ads.entity.EmptyAdEntity;
import app.ads.provider.callback.AdCallback;

public abstract class BaseAdProvider<C extends AdCallback, E>
        implements AdProvider {
    static {
        Logger.create(Logger.tagOf(""));
    }

    public boolean destroyed;

    public C callback;

    //Override For AdProvider
    @Override
    public void destroy(Context context){
        destroyed = true;
        callback = null;
    }

    @Override
    public EmptyAdEntity getAdData() {
        return null;
    }
}
