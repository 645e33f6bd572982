/*
 * Loadable presenter for app wall ads; each subclass must supply its own destroy.
 */
package ads.presenter;

import android.content.Context;

import app.ads.listener.Notifier;

public abstract class AppWallAdPresenter extends LoadableAdPresenter<Notifier> {


    @Override
    public abstract void destroy(Context context);


}
