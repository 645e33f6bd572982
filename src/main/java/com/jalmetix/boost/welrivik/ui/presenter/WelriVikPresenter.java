/*
 * Presenter for a check-in view that handles colour theming and reward loading. onStart pushes the
 * current colour set to the view and registers on the default EventBus, and colour events go to
 * the view until onStop unregisters. setLoading either sends a user registration request when no
 * named user is stored locally, or requests the reward config and gives it to the view. onDestroy
 * cancels a pending config request.
 */
package com.jalmetix.boost.welrivik.ui.presenter;

import app.util.callback.ResultCallbacks;
import okhttp3.Call;
import android.content.Context;
import android.text.TextUtils;

import app.util.CommonUtils;
import app.util.UsageColorManager;
import lib.boost.app.common.http.HttpClient;
import app.welrivik.WelriVikConfigCallback;
import app.welrivik.RewardClient;
import app.welrivik.UserRegisterCallback;
import app.welrivik.service.AdSdk;
import app.reward.user.UserInfoStore;
import model.PromoInfo;
import model.ConfigBundle;
import app.checkin.view.BaseCheckInView;
import app.checkin.view.CheckInRewardView;
import common.ui.mvp.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class WelriVikPresenter extends BasePresenter<BaseCheckInView> implements CheckInRewardView {

    /**
     * Set only on the config path of setLoading, so onDestroy can cancel the request.
     */
    public Call rewardConfigCall;

    @Override
    public void onDestroy() {
        if (rewardConfigCall != null) {
            if (!rewardConfigCall.isCanceled()) {
                rewardConfigCall.cancel();
            }
            rewardConfigCall = null;
        }
    }

    @Override
    public void onStart() {
        BaseCheckInView view = this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null) {
            return;
        }

        UsageColorManager instance = UsageColorManager.getInstance(context);
        UsageColorManager.ColorSet currentColor = instance.getColorForCurrent(context);
        if (currentColor != null) {
            view.setShareListener(currentColor);
        }

        // The guard stops a second onStart from registering twice. onStop unregisters without
        // checking.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread, so the view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexColorsUpdateEvent(UsageColorManager.ColorEvent event) {
        BaseCheckInView view = this.view;
        if (view == null) {
            return;
        }
        view.setShareListener(event.scheme);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setLoading(boolean showAnim) {
        // Paths: a null view does nothing, and a null context calls showLoading only. Offline
        // calls hideLoading. With no named local user a registration request is sent; otherwise
        // the reward config is fetched.
        BaseCheckInView view = this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (context == null) {
            view.showLoading();
            return;
        }

        if (!CommonUtils.isNetworkConnected(context)) {
            view.hideLoading();
            return;
        }

        RewardClient instance = RewardClient.getInstance();
        // throw null raises a NullPointerException when there is no RewardClient instance.
        if (instance == null) throw null;
        UserInfoStore userInfoStore = (UserInfoStore) AdSdk.Services.INSTANCE.userInfoStore;
        PromoInfo userInfo = userInfoStore.loadUserInfo(context);
        // Without a local user the user is registered first and the reward config is not requested
        boolean needsRegister = true;
        if (userInfo == null || TextUtils.isEmpty(userInfo.name)) {
            boolean executed = false;
            // The register call is shared on the RewardClient. Once it has executed, even if it
            // has finished, this branch only logs and sends no new request while that call object
            // is kept.
            if (instance.call != null) {
                executed = instance.call.isExecuted();
            }

            if (executed) {
                RewardClient.LOG.debug("requestRegisterUser: has already execute");
            } else {
                HashMap<String, String> paramMap = new HashMap<>();
                // Seconds since the epoch: for example 1700000000123 ms becomes "1700000000".
                paramMap.put("install_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                paramMap.put("app_id", "YOUR_APP_ID");
                paramMap.put("os", "Android");
                // The language code is trimmed and lowercased, and becomes "misc" when empty.
                String language = Locale.getDefault().getLanguage().trim().toLowerCase();
                if (TextUtils.isEmpty(language)) {
                    language = "misc";
                }
                paramMap.put("language", language);

                HttpClient httpClient = HttpClient.getInstance(context);
                // The new call is stored on the RewardClient so a later setLoading finds it
                // executed. Its response goes to UserRegisterCallback.
                instance.call = httpClient.post("api/reward/user/register", paramMap,
                        new UserRegisterCallback(instance, context));
            }
        } else {
            RewardClient.LOG.debug("requestRegisterUser: local already has user info");
            needsRegister = false;
        }

        // The config is requested only when a named user already exists locally. A call that
        // starts registration does not fetch the config.
        if (!needsRegister) {
            // Both outcomes end with showLoading. On success the result is first cast to
            // ConfigBundle and passed to showRewardResult.
            ResultCallbacks.Callback callback = new ResultCallbacks.Callback() {
                @Override
                public void onSuccess(Object result) {
                    ConfigBundle rewardConfig = (ConfigBundle) result;
                    view.showRewardResult(rewardConfig);
                    view.showLoading();
                }

                @Override
                public void onError(String message) {
                    view.showLoading();
                }
            };

            // Uses the Holder field directly rather than getInstance(). The empty map means the
            // GET request carries no extra parameters.
            RewardClient clientInstance = RewardClient.Holder.instance;
            if (clientInstance == null) throw null;
            HttpClient httpClient = HttpClient.getInstance(context);
            HashMap<String, String> map = new HashMap<>();
            this.rewardConfigCall = httpClient.get("api/resource/config/reward", map,
                    new WelriVikConfigCallback(clientInstance, callback, context));
        }
    }
}
