package app.welrivik;

import app.util.CommonUtils;
import app.util.callback.ResultCallbacks;

import b.m.d.d_2;

import model.CachedItem;
import model.EmptyModel;

/**
 * Shows a gold toast after a reward succeeds. The amount comes from config.interval, which
 * HomepageConfigCallback fills from the newcomer "count".
 */
public class TaskRewardCallback implements ResultCallbacks.Callback {

    public final d_2 activity;
    public final CachedItem config;


    public TaskRewardCallback(WelriVikController controller, d_2 activity, CachedItem config) {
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
