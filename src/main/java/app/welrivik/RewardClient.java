package app.welrivik;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.core.Logger;
import app.reward.coin.GoldCoinStore;
import app.reward.task.LocalTaskStore;
import app.reward.user.UserInfoStore;
import app.util.callback.ResultCallbacks;
import app.welrivik.service.AdSdk;
import lib.boost.app.common.http.HttpClient;
import model.ConfigBundle;
import model.EmptyModel;
import model.ExtraConfig;
import model.ExtraConfigList;
import model.PromoInfo;
import model.TaskConfig;
import model.TaskList;
import video.json.VideoInfoJsonCodec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the net-earn reward server. Every reply is a JSON object {"code", "err_msg", "data"};
 * code 200 means success and "data" carries the result. Results and errors reach the callers on
 * the main thread through handler.
 */
public final class RewardClient {
    public static final Logger LOG = Logger.create(RewardClient.class);

    public final Handler handler = new Handler(Looper.getMainLooper());

    /** The pending or finished register-user request, so that it is sent only once. */
    public Call call;

    private RewardClient() {
    }

    public static RewardClient getInstance() {
        return Holder.instance;
    }

    /**
     * Reads the "data" object of a reply and reports whether it could be used.
     */
    public interface DataHandler {
        boolean handle(JSONObject data);
    }

    /**
     * The body of a successful HTTP reply, or null for a failed one.
     */
    public ResponseBody getResponseBody(Response response) {
        if (response == null || !response.isSuccessful()) {
            LOG.warn("Response failed: " + (response == null ? "null" : response.code()));
            if (response != null && response.body() != null) {
                response.body().close();
            }
            return null;
        }
        return response.body();
    }

    /**
     * Hands the "data" of a code-200 reply to dataHandler on the main thread. Every other outcome
     * (no body, unreadable JSON, another code, or data the handler rejects) ends in
     * callback.onError on the main thread.
     */
    public static void handleResponse(final RewardClient manager, Context context, Response response,
                                      final ResultCallbacks.Callback<?> callback, final DataHandler dataHandler) {
        ResponseBody body = manager.getResponseBody(response);
        if (body == null) {
            manager.handler.post(() -> callback.onError("response body is null"));
            return;
        }
        final JSONObject data;
        try {
            JSONObject object = new JSONObject(body.string());
            int code = object.getInt("code");
            if (code != 200) {
                final String errMsg = object.optString("err_msg", "error code " + code);
                LOG.error("handleResponse ===> " + errMsg);
                manager.handler.post(() -> callback.onError(errMsg));
                return;
            }
            data = object.optJSONObject("data");
        } catch (IOException | JSONException e) {
            LOG.error("handleResponse ===> " + e.getMessage());
            final String message = e.getMessage() == null ? "parse response error" : e.getMessage();
            manager.handler.post(() -> callback.onError(message));
            return;
        }
        manager.handler.post(() -> {
            if (data == null || !dataHandler.handle(data)) {
                callback.onError("parse response data error");
            }
        });
    }

    /**
     * The net-earn config: gold coin record ("goldCoinInfo", stored when newer), video configs
     * ("videoConfigs"), tasks ("taskConfigs") and check-in days ("signConfigs"). A missing section
     * stays null; null is returned only when no section is there at all.
     */
    public static ConfigBundle parseWelriVikInfo(RewardClient manager, Context context, JSONObject data) {
        JSONObject goldCoinInfo = data.optJSONObject("goldCoinInfo");
        if (goldCoinInfo != null) {
            ((GoldCoinStore) AdSdk.Services.INSTANCE.goldCoinStore).updateGoldCoinInfo(context, goldCoinInfo);
        }

        ConfigBundle bundle = new ConfigBundle();
        bundle.videoConfig = ((VideoInfoJsonCodec) AdSdk.Services.INSTANCE.videoInfoCodec).parseVideoConfigs(data);

        JSONArray taskArray = data.optJSONArray("taskConfigs");
        if (taskArray != null) {
            LocalTaskStore taskStore = AdSdk.Services.INSTANCE.taskStore;
            List<ExtraConfig> items = new ArrayList<>();
            for (int i = 0; i < taskArray.length(); i++) {
                JSONObject json = taskArray.optJSONObject(i);
                ExtraConfig item = json == null ? null : taskStore.jsonToTaskBrief(json);
                if (item != null) {
                    items.add(item);
                }
            }
            bundle.extraConfig = new ExtraConfigList();
            bundle.extraConfig.items = items;
        }

        JSONArray signArray = data.optJSONArray("signConfigs");
        if (signArray != null) {
            List<TaskConfig> tasks = new ArrayList<>();
            for (int i = 0; i < signArray.length(); i++) {
                try {
                    JSONObject json = signArray.getJSONObject(i);
                    TaskConfig task = new TaskConfig();
                    task.taskId = json.getString("resourceId");
                    task.title = json.getString("rewardType");
                    task.count = json.getInt("count");
                    task.interval = json.getInt("rewardedCount");
                    task.progress = json.optInt("progress");
                    task.limit = json.optInt("maxCount");
                    tasks.add(task);
                } catch (JSONException e) {
                    LOG.error("parseWelriVikInfo: " + e.getMessage());
                }
            }
            bundle.taskList = new TaskList();
            bundle.taskList.tasks = tasks;
        }

        if (bundle.videoConfig == null && bundle.extraConfig == null && bundle.taskList == null) {
            return null;
        }
        return bundle;
    }

    /**
     * Asks the server to grant the reward of a resource (a check-in day, a video, a task) to the
     * stored user; doubled is true for the extra reward after a rewarded video. The gold coin
     * record of the reply is stored. Without a stored user nothing is sent and the callback gets
     * an error at once.
     */
    public Call requestConfirmReward(Context context, String resourceId, boolean doubled,
                                     final ResultCallbacks.Callback<? super EmptyModel> callback) {
        final Context appContext = context.getApplicationContext();
        PromoInfo user = ((UserInfoStore) AdSdk.Services.INSTANCE.userInfoStore).loadUserInfo(appContext);
        if (user == null || TextUtils.isEmpty(user.name)) {
            LOG.warn("requestConfirmReward: no user");
            handler.post(() -> callback.onError("user is not registered"));
            return null;
        }
        // HttpClient adds the stored user's "user_id".
        HashMap<String, String> params = new HashMap<>();
        params.put("resource_id", resourceId);
        params.put("is_double", String.valueOf(doubled));
        return HttpClient.getInstance(appContext).post("api/reward/confirm", params, new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                handleResponse(RewardClient.this, appContext, response, callback, (data) -> {
                    ((GoldCoinStore) AdSdk.Services.INSTANCE.goldCoinStore).updateGoldCoinInfo(appContext, data);
                    callback.onSuccess(new EmptyModel());
                    return true;
                });
            }

            @Override
            public void onFailure(Call call, IOException err) {
                LOG.error("requestConfirmReward ===> " + err.getMessage());
                handler.post(() -> callback.onError(err.getMessage() == null ? "requestConfirmReward error" : err.getMessage()));
            }
        });
    }

    public static final class Holder {
        public static final RewardClient instance = new RewardClient();
    }
}
