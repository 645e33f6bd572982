/*
 * Reads a newcomer reward saved as one JSON object under "local_newcomer_reward_info" and converts
 * such objects to and from CachedItem. The fields do not share the key names: maxCount goes to
 * count, count to interval, rewardedCount to limit, taskId to url, taskType to level, completed to
 * enabled and completedDate to updatedAt, while resourceId becomes name and rate stays rate.
 * parseNewcomerReward and newcomerRewardToJson use the same mapping in opposite directions, so
 * values survive a round trip.
 */
package app.reward.newcomer;

import android.content.Context;
import android.text.TextUtils;

import app.welrivik.WelriVikPrefs;
import model.CachedItem;

import org.json.JSONException;
import org.json.JSONObject;

final public class NewcomerRewardStore {

    public CachedItem loadNewcomerReward(Context context) {
        String json = WelriVikPrefs.prefs.getString(context, "local_newcomer_reward_info", "");
        if (!TextUtils.isEmpty(json))     // There is local newcomer reward info available.
            return parseNewcomerReward(json);

        return null;
    }

    public final CachedItem parseNewcomerReward(String json) {
        // loadNewcomerReward already checks for emptiness; this check covers direct callers.
        if (TextUtils.isEmpty(json))      // There is no local newcomer reward info available.
            return null;

        try {
            JSONObject rootObj = new JSONObject(json);
            CachedItem info = new CachedItem();

            // Any missing or mistyped key makes the whole parse return null, not a partly filled
            // item.
            info.name = rootObj.getString("resourceId");
            info.count = rootObj.getInt("maxCount");
            info.interval = rootObj.getInt("count");
            info.limit = rootObj.getInt("rewardedCount");
            info.rate = rootObj.getInt("rate");
            info.url = rootObj.getString("taskId");
            info.level = rootObj.getInt("taskType");
            info.enabled = rootObj.getBoolean("completed");
            info.updatedAt = rootObj.getLong("completedDate");

            return info;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Encode the info of a newcomer reward to json string.
    public final String newcomerRewardToJson(CachedItem info) {
        try {
            JSONObject json = new JSONObject();
            json.put("resourceId", info.name);
            json.put("maxCount", info.count);
            json.put("count", info.interval);
            json.put("rewardedCount", info.limit);
            json.put("rate", info.rate);
            json.put("taskId", info.url);
            json.put("taskType", info.level);
            json.put("completed", info.enabled);
            json.put("completedDate", info.updatedAt);

            // return json string from the info of newcomer reward.
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
