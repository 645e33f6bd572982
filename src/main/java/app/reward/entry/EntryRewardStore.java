/*
 * Converts reward entries to and from JSON objects and saves a list of them under
 * "local_entry_reward_info" as an object whose "infoList" array holds one object per entry. Some
 * field names differ from their keys: lastTime is written as "rewardedCount" and remainingTime as
 * "timing". jsonToRewardEntry reads back every key rewardEntryToJson writes, while jsonToEntryInfo
 * reads only five of them into a ResourceEntry. Each conversion method catches JSONException,
 * prints the stack trace and returns null.
 */
package app.reward.entry;

import android.content.Context;

import app.welrivik.WelriVikPrefs;
import com.jalmetix.boost.welrivik.ui.view.WelriVikRewardView;
import model.ConfigItem;
import model.ResourceEntry;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EntryRewardStore implements EntryRewardApi {

    public void saveEntryRewardInfo(Context context, List<WelriVikRewardView.RewardItem> rewardItems) {
        JSONArray infoList = new JSONArray();
        // Items whose data is null are skipped, so the saved list can be shorter than rewardItems;
        // an empty input still saves an object with an empty infoList.
        for (WelriVikRewardView.RewardItem item : rewardItems) {
            ConfigItem entry = item.data;
            if (entry != null) {
                JSONObject obj = rewardEntryToJson(entry);
                infoList.put(obj);
            }
        }

        JSONObject root = new JSONObject();
        try {
            root.put("infoList", infoList);
            String json = root.toString();
            // Each save replaces the whole stored list rather than merging with it.
            WelriVikPrefs.prefs.putString(context, "local_entry_reward_info", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final JSONObject rewardEntryToJson(ConfigItem entry) {
        try {
            JSONObject json = new JSONObject();
            json.put("resourceId", entry.resourceId);
            json.put("count", entry.count);
            json.put("rewardType", entry.rewardType);
            json.put("rewardedCount", entry.lastTime);
            json.put("interval", entry.interval);
            json.put("timing", entry.remainingTime);
            json.put("lastTimingDate", entry.lastTimingDate);
            json.put("received", entry.received);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final ResourceEntry jsonToEntryInfo(JSONObject json) {
        try {
            ResourceEntry entry = new ResourceEntry();
            entry.resourceId = json.getString("resourceId");
            // The stored rewardType string becomes the entry's name.
            entry.name = json.getString("rewardType");
            entry.count = json.getInt("count");
            entry.lastTime = json.getInt("rewardedCount");
            entry.interval = json.getInt("interval");
            return entry;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final ConfigItem jsonToRewardEntry(JSONObject json) {
        try {
            ConfigItem entry = new ConfigItem();
            // Any missing or mistyped key makes the whole conversion return null rather than a
            // partly filled entry.
            entry.resourceId = json.getString("resourceId");
            entry.rewardType = json.getString("rewardType");
            entry.count = json.getInt("count");
            entry.lastTime = json.getInt("rewardedCount");
            entry.interval = json.getLong("interval");
            entry.remainingTime = json.getLong("timing");
            entry.lastTimingDate = json.getLong("lastTimingDate");
            entry.received = json.getBoolean("received");

            return entry;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
