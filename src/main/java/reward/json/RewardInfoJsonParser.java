/*
 * Builds a RewardInfo from the object stored under a JSON response's "rewardInfo" key. It copies
 * seven snake_case keys into the model's camelCase fields. Every key is required, and any failure
 * gives a null result rather than a partial object.
 */
package reward.json;

import app.core.Logger;
import model.RewardInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class RewardInfoJsonParser implements RewardInfoCodec {
    public static final Logger LOG = Logger.forClass(RewardInfoJsonParser.class);

    public final RewardInfo parseRewardInfo(JSONObject json) {
        try {
            // A missing or non-object "rewardInfo" value throws JSONException at this point, so
            // nothing is built.
            JSONObject rewardInfoJson = json.getJSONObject("rewardInfo");
            RewardInfo rewardInfo = new RewardInfo();
            rewardInfo.resourceId = rewardInfoJson.getString("resource_id");
            rewardInfo.goldBalance = rewardInfoJson.getInt("gold_balance");
            rewardInfo.todayObtain = rewardInfoJson.getInt("today_obtain");
            rewardInfo.rewardLimitCount = rewardInfoJson.getInt("reward_limit_count");
            rewardInfo.maxDisplayAmount = rewardInfoJson.getInt("max_display_amount");
            rewardInfo.rate = rewardInfoJson.getInt("rate");
            // server_time is read as a long, because a timestamp in milliseconds can exceed the
            // int range.
            rewardInfo.serverTime = rewardInfoJson.getLong("server_time");
            return rewardInfo;
        } catch (JSONException e) {
            LOG.error(new StringBuilder("parseDailyWithdrawInfoFromJSONObject: ").append(e.getMessage()).toString());
            // Callers must check for null, since a single missing or mistyped key out of the seven
            // makes the whole result null.
            return null;
        }
    }
}
