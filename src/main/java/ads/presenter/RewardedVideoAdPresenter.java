/*
 * Loadable presenter for rewarded video ads; subclasses implement destroy plus onShowStart and
 * onShowEnd hooks around playback.
 */
package ads.presenter;

import android.content.Context;

import app.ads.listener.Notifier;

public abstract class RewardedVideoAdPresenter extends LoadableAdPresenter<Notifier> {

    @Override
    public abstract void destroy(Context context);

    public abstract void onShowStart(Context context);

    public abstract void onShowEnd(Context context);

}
