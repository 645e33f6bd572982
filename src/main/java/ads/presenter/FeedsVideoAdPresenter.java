/*
 * Loadable feeds video presenter base; its logger also receives FeedsVideoActivity's warnings.
 */
package ads.presenter;

import app.core.Logger;
import app.ads.listener.Notifier;

public abstract class FeedsVideoAdPresenter extends LoadableAdPresenter<Notifier> {

    public static final Logger log = Logger.getLogger("FeedsVideoAdPresenter");

}
