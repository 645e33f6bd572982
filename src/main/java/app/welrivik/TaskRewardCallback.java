/*
 * Shows an earned-gold toast once a reward request succeeds, taking the amount from the cached
 * item's interval field; onError gives no feedback.
 */
package app.welrivik;

import app.util.CommonUtils;
import app.util.callback.ResultCallbacks;

import androidx.fragment.app.FragmentActivity;

import model.CachedItem;
import model.EmptyModel;

public class TaskRewardCallback implements ResultCallbacks.Callback {

    public final FragmentActivity activity;
    public final CachedItem config;


    public TaskRewardCallback(WelriVikController controller, FragmentActivity activity, CachedItem config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onSuccess(Object arg) {
        EmptyModel reward = (EmptyModel) arg;
        CommonUtils.showEarnGoldToast(activity, config.interval);
    }

    @Override
    public void onError(String msg) {

    }
}
