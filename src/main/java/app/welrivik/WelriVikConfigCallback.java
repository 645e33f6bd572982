/*
 * Bridges the WelriVik config request to the caller's callback. onResponse hands the response to
 * RewardClient.handleResponse with a lambda that parses it via RewardClient.parseWelriVikInfo.
 * Only a non-null ConfigBundle reaches onSuccess. A transport failure is logged and delivered to
 * onError on the client's handler.
 */
package app.welrivik;

import android.content.Context;

import app.util.callback.ResultCallbacks;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import model.ConfigBundle;

import java.io.IOException;

public class WelriVikConfigCallback implements Callback {

    public final RewardClient manager;
    public final ResultCallbacks.Callback callback;
    public final Context context;


    public WelriVikConfigCallback(RewardClient manager, ResultCallbacks.Callback callback, Context context) {
        this.manager = manager;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onResponse(Call call, Response response) {
        RewardClient manager = this.manager;
        Context context = this.context;
        ResultCallbacks.Callback callback = this.callback;
        RewardClient.handleResponse(manager, context, response, callback, (data) -> {
            ConfigBundle config = RewardClient.parseWelriVikInfo(manager, context, data);
            // A null parse result returns false without calling the callback here; what follows is
            // decided by handleResponse.
            if(config != null) {
                callback.onSuccess(config);
                return true;
            }
            return false;
        });
    }

    @Override
    public void onFailure(Call call, IOException err) {
        RewardClient manager = this.manager;
        RewardClient.LOG.error("requestWelriVikConfig ===> " + err.getMessage());
        ResultCallbacks.Callback callback = this.callback;
        Runnable command = () -> callback.onError(err.getMessage() == null ? "requestWelriVikConfig error" : err.getMessage());
        manager.handler.post(command);
    }
}
