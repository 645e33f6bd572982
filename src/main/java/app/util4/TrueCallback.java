/*
 * Connection callback that reports success as soon as the binding is ready, passing true to the
 * result callback if one was given and starting no service itself.
 */
package app.util4;

public class TrueCallback implements ResidentServiceStarter.BindingConnection.ConnectionCallback {

    public final ResidentServiceStarter.ResultCallback callback;

    public TrueCallback(final ResidentServiceStarter starter, final ResidentServiceStarter.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReady() {
        if (null != callback) {
            callback.onResult(true);
        }
    }

}
