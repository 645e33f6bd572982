/*
 * Connection callback that, once the binding is ready, starts the stored intent through
 * ResidentServiceStarter.startServiceSafely with the starter's context. It then passes whether the
 * start succeeded to the result callback, skipping a null callback.
 */
package app.util4;

import android.content.Intent;

public class IntentCallback implements ResidentServiceStarter.BindingConnection.ConnectionCallback {

    public final ResidentServiceStarter service;
    public final Intent intent;
    public final ResidentServiceStarter.ResultCallback callback;

    public IntentCallback(final ResidentServiceStarter service, Intent intent, final ResidentServiceStarter.ResultCallback callback) {
        this.service = service;
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    public void onReady() {
        final boolean isStartSuccess = ResidentServiceStarter.startServiceSafely(this.service.context, this.intent);
        if (null != callback) {
            callback.onResult(isStartSuccess);
        }
    }

}
