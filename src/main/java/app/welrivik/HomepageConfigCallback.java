/*
 * Merges the homepage configuration returned by the server into locally cached reward state, then
 * reports the merged entry list to the caller. applyHomepageConfig runs four independent blocks
 * over the same data object: the newcomer task, the home resource entries, the daily withdraw info
 * and the check-in resources. Each block reads and writes its own key in WelriVikPrefs.prefs or
 * hands the data to a store, and a parse failure in one block does not stop the blocks after it.
 * Only the resource-entry block contributes to the ConfigHolder passed to callback.onSuccess.
 * onResponse routes the body through RewardClient.handleResponse, and onFailure posts the error
 * through the client's handler.
 */
package app.welrivik;

import android.content.Context;
import android.text.TextUtils;

import app.welrivik.service.AdSdk;
import app.reward.checkin.local.CheckInManager;
import app.reward.entry.EntryRewardStore;
import app.reward.newcomer.NewcomerRewardStore;
import app.reward.user.UserInfoStore;
import app.util.CommonUtils;
import app.util.callback.ResultCallbacks;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import model.CachedItem;
import model.ConfigGroup;
import model.ConfigHolder;
import model.ConfigItem;
import model.NewcomerTaskInfo;
import model.PromoInfo;
import model.ResourceEntry;
import model.ResourceList;
import model.RewardInfo;

import reward.json.RewardInfoJsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Captures the client, the caller's callback and a context when the request is made, so the OkHttp
 * callbacks can reach them later.
 */
public class HomepageConfigCallback implements Callback {

    public final Context context;
    public final RewardClient manager;
    public final ResultCallbacks.Callback callback;


    public HomepageConfigCallback(RewardClient manager, ResultCallbacks.Callback callback, Context context) {
        this.manager = manager;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Ends by calling onSuccess and returning true when no block throws; config.config stays null
     * when homeResources is missing or fails to parse.
     */
    public static boolean applyHomepageConfig(Context context, ResultCallbacks.Callback callback, JSONObject data) {
        ConfigHolder config = new ConfigHolder();

        {
            NewcomerRewardStore store = AdSdk.Services.INSTANCE.newcomerRewardStore;
            NewcomerTaskInfo reward;
            try {
                // Any missing or mistyped field throws JSONException, so the whole newcomer object
                // is dropped rather than filled in part.
                JSONObject newcomer = data.getJSONObject("newcomer");
                reward = new NewcomerTaskInfo();
                reward.resourceId = newcomer.getString("resourceId");
                reward.maxCount = newcomer.getInt("maxCount");
                reward.count = newcomer.getInt("count");
                reward.rewardedCount = newcomer.getInt("rewardedCount");
                reward.rate = newcomer.getInt("rate");
                reward.taskId = newcomer.getString("taskId");
                reward.taskType = newcomer.getInt("taskType");
            } catch (JSONException e) {
                e.printStackTrace();
                reward = null;
            }
            if (reward != null) {
                String value = WelriVikPrefs.prefs.getString(context,"local_newcomer_reward_info", "");
                CachedItem localReward = null;
                if(!TextUtils.isEmpty(value)) {
                    localReward = store.parseNewcomerReward(value);
                }
                if(localReward == null) {
                    localReward = new CachedItem();
                }
                // Only a cache entry that is not enabled is overwritten from the server; an
                // enabled entry keeps its local values. Fields are mapped across names (maxCount
                // to count, count to interval, rewardedCount to limit, taskId to url, taskType to
                // level), so readers of this cache must use the same mapping.
                if(!localReward.enabled) {
                    localReward.name = reward.resourceId;
                    localReward.count = reward.maxCount;
                    localReward.interval = reward.count;
                    localReward.rate = reward.rate;
                    localReward.limit = reward.rewardedCount;
                    localReward.url = reward.taskId;
                    localReward.level = reward.taskType;
                    localReward.enabled = false;
                    localReward.updatedAt = 0L;
                    value = store.newcomerRewardToJson(localReward);
                    // A failed serialization is stored as an empty string, which the next read
                    // treats as having no cache.
                    if(value == null) {
                        value = "";
                    }
                    WelriVikPrefs.prefs.putString(context,"local_newcomer_reward_info", value);
                }
            }
        }

        {
            ConfigGroup uiConfig = null;
            EntryRewardStore store = (EntryRewardStore) AdSdk.Services.INSTANCE.entryRewardStore;
            ResourceList newResourceList;
            try {
                newResourceList = new ResourceList();
                ArrayList<ResourceEntry> entries = new ArrayList<>();
                // Entries the store returns null for are skipped, but one malformed array element
                // throws and discards the whole list.
                JSONArray jsonArray = data.getJSONArray("homeResources");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    ResourceEntry entry = store.jsonToEntryInfo(jsonArray.getJSONObject(i));
                    if (entry != null) {
                        entries.add(entry);
                    }
                }
                newResourceList.entries = entries;
            } catch (JSONException e) {
                e.printStackTrace();
                newResourceList = null;
            }
            if (newResourceList != null) {
                final List<ResourceEntry> resources = newResourceList.entries;
                if (resources != null) {
                    String localCacheJson = WelriVikPrefs.prefs.getString(context, "local_entry_reward_info", "");
                    ConfigGroup localRewardInfo = null;
                    List<ConfigItem> appEntryInfoList = null;
                    // If the cached JSON fails to parse, the merge starts from an empty list, and
                    // earlier received and countdown state is lost.
                    if (!TextUtils.isEmpty(localCacheJson)) {
                        try {
                            localRewardInfo = new ConfigGroup();
                            ArrayList<ConfigItem> items = new ArrayList<>();
                            JSONArray jsonArray = new JSONObject(localCacheJson).getJSONArray("infoList");
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                ConfigItem item = store.jsonToRewardEntry(jsonArray.getJSONObject(i));
                                if (item != null) {
                                    items.add(item);
                                }
                            }
                            localRewardInfo.items = items;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            localRewardInfo = null;
                        }
                    }
                    if (localRewardInfo != null) {
                        appEntryInfoList = localRewardInfo.items;
                    }
                    if (localRewardInfo == null) {
                        localRewardInfo = new ConfigGroup();
                    }
                    if (appEntryInfoList == null) {
                        appEntryInfoList = new ArrayList();
                    }

                    // Each server resource is matched to a cached item by resourceId. The break
                    // means only the first match is used. A match not yet received is refreshed
                    // from the server and its countdown reset to lastTime. A received match keeps
                    // its values and only advances its countdown.
                    for(ResourceEntry entry : resources) {
                        if(entry == null) {
                            continue;
                        }

                        boolean rewardExist = false;
                        for(ConfigItem reward : appEntryInfoList) {
                            if(reward != null) {
                                if(reward.resourceId.equals(entry.resourceId)) {
                                    rewardExist = true;
                                    if (!reward.received) {
                                        reward.count = entry.count;
                                        reward.rewardType = entry.name;
                                        reward.interval = entry.interval;
                                        reward.lastTime = entry.lastTime;
                                        reward.remainingTime = entry.lastTime;
                                    } else {
                                        // Subtract the time passed since the countdown's last tick
                                        long j = reward.remainingTime;
                                        // Example: remainingTime 60000 with lastTimingDate 45000 ms ago
                                        // leaves 15000. At 90000 ms ago it clamps to 0, received
                                        // ends and the next countdown is lastTime long again.
                                        // lastTimingDate then moves to the current time.
                                        if(j > 0) {
                                            long now = System.currentTimeMillis();
                                            j -= now - reward.lastTimingDate;
                                            reward.lastTimingDate = now;
                                            if(j < 0) {
                                                j = 0;
                                            }
                                            reward.remainingTime = j;
                                            if(j <= 0) {
                                                reward.received = false;
                                                reward.remainingTime = reward.lastTime;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // A resource with no cached item is appended with its countdown at the
                        // full lastTime.
                        if(!rewardExist) {
                            ConfigItem reward = new ConfigItem();
                            reward.resourceId = entry.resourceId;
                            reward.rewardType = entry.name;
                            reward.count = entry.count;
                            reward.interval = entry.interval;
                            reward.lastTime = entry.lastTime;
                            reward.remainingTime = entry.lastTime;
                            appEntryInfoList.add(reward);
                        }
                    }
                    // Cached items that no server resource matched stay in the list, so the list
                    // only grows across merges.
                    localRewardInfo.items = appEntryInfoList;
                    String entryInfoJson = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray array = new JSONArray();
                        int size = appEntryInfoList.size();

                        // Items the store cannot serialize are left out of the saved cache but
                        // remain in the group returned to the caller.
                        for(int i = 0; i < size; i++) {
                            JSONObject item = store.rewardEntryToJson(appEntryInfoList.get(i));
                            if(item == null) {
                                continue;
                            }

                            array.put(item);
                        }

                        jsonObject.put("infoList", array);
                        entryInfoJson = jsonObject.toString();
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                    // On a serialization failure an empty string is written, which clears the
                    // cached entries.
                    if(entryInfoJson == null) {
                        entryInfoJson = "";
                    }
                    WelriVikPrefs.prefs.putString(context, "local_entry_reward_info", entryInfoJson);
                    uiConfig = localRewardInfo;
                }
            }
            config.config = uiConfig;
        }

        {
            RewardInfoJsonParser parser = (RewardInfoJsonParser) AdSdk.Services.INSTANCE.withdrawInfoParser;
            RewardInfo serverReward = parser.parseRewardInfo(data);
            if(serverReward != null) {
                RewardInfo localReward = null;
                String localRewardJson = WelriVikPrefs.prefs.getString(context, "daily_withdraw_info", "");
                if (!TextUtils.isEmpty(localRewardJson)) {
                    try {
                        JSONObject localJson = new JSONObject(localRewardJson);
                        localReward = parser.parseRewardInfo(localJson);
                    } catch (JSONException e) {
                        RewardInfoJsonParser.LOG.error("getDailyWithdrawInfo: " + e.getMessage());
                    }
                }
                // The cache is replaced only by a strictly newer snapshot. For example, local
                // serverTime 1000 and server 1000 skips both the user update and the write.
                if(localReward == null || localReward.serverTime < serverReward.serverTime) {
                    int todayObtain = serverReward.todayObtain;
                    int rewardLimitCount = serverReward.rewardLimitCount;

                    UserInfoStore pref = (UserInfoStore) AdSdk.Services.INSTANCE.userInfoStore;
                    PromoInfo user = pref.loadUserInfo(context);
                    if(user != null) {
                        String resourceId = null;
                        if(!TextUtils.isEmpty(resourceId)) {
                            user.url = null;
                        }
                        String goldBalance = null;
                        if(!TextUtils.isEmpty(goldBalance)) {
                            user.icon = null;
                        }

                        boolean changed = false;
                        // user.updatedAt holds the start of the day it was last written. height is
                        // therefore set at most once per day, while width is overwritten whenever
                        // todayObtain is positive. Example: updatedAt is yesterday and the limit
                        // is 5, so height becomes 5. A later limit of 8 on the same day leaves
                        // height at 5.
                        long todayStart = CommonUtils.getStartOfDay(System.currentTimeMillis());
                        if(user.updatedAt != todayStart && rewardLimitCount > 0) {
                            changed = true;
                            user.height = rewardLimitCount;
                        }

                        if(todayObtain > 0) {
                            changed = true;
                            user.width = todayObtain;
                        }

                        if(changed) {
                            user.updatedAt = todayStart;
                            pref.saveUserInfo(context, user, false);
                        }
                    }

                    // The snapshot is stored as JSON that is later read back through the same
                    // parseRewardInfo used on the server data.
                    String value = null;
                    try {
                        JSONObject json = new JSONObject();
                        json.put("resource_id", serverReward.resourceId);
                        json.put("gold_balance", serverReward.goldBalance);
                        json.put("today_obtain", serverReward.todayObtain);
                        json.put("reward_limit_count", serverReward.rewardLimitCount);
                        json.put("max_display_amount", serverReward.maxDisplayAmount);
                        json.put("rate", serverReward.rate);
                        json.put("server_time", serverReward.serverTime);
                        value = json.toString();
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }

                    if(value == null) {
                        value = "";
                    }
                    WelriVikPrefs.prefs.putString(context, "daily_withdraw_info", value);
                }
            }
        }

        {
            // Check-in resources are merged by CheckInManager itself and add nothing to the
            // returned config.
            CheckInManager manager = (CheckInManager) AdSdk.Services.INSTANCE.checkInManager;
            ResourceList signResourceList = manager.parseResourceList(data);
            manager.mergeResources(context, signResourceList);
        }

        callback.onSuccess(config);
        return true;
    }

    @Override
    public void onResponse(Call call, Response response) {
        RewardClient manager = this.manager;
        Context context = this.context;
        ResultCallbacks.Callback callback = this.callback;
        // Reading the body and checking the response are left to RewardClient.handleResponse,
        // which receives the merge as a lambda.
        RewardClient.handleResponse(manager, context, response, callback, (json) -> applyHomepageConfig(context, callback, json));
    }

    @Override
    public void onFailure(Call call, IOException err) {
        RewardClient manager = this.manager;
        RewardClient.LOG.error("requestHomepageConfig ===> " + err.getMessage());
        ResultCallbacks.Callback callback = this.callback;
        // Falls back to a fixed message when the IOException has none, and runs onError on the
        // client handler's thread.
        Runnable command = () -> callback.onError(err.getMessage() == null ? "requestHomepageConfig error" : err.getMessage());
        manager.handler.post(command);
    }
}
