/*
 * Keeps the user's gold coin state as one JSON string under the preference key "gold_coin_info"
 * and turns it into a TimingInfo, mapping gold_balance to count, today_obtain to limit, rate to
 * interval and server_time to lastTime. A server response passed to updateGoldCoinInfo replaces
 * the stored copy only if it carries a later server_time, and the day's obtained amount is then
 * copied into the user info held by UserInfoStore. Each read or parse failure is logged and yields
 * null.
 */
package app.reward.coin;

import android.content.Context;
import android.text.TextUtils;

import app.core.Logger;
import app.welrivik.WelriVikPrefs;
import app.welrivik.service.AdSdk;
import app.reward.user.UserInfoStore;
import app.util.CommonUtils;
import model.PromoInfo;
import model.TimingInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoldCoinStore implements GoldCoinApi {
    public static final Logger logger = Logger.fromClass(GoldCoinStore.class);

    public TimingInfo loadGoldCoinInfo(Context context) {
        String json = WelriVikPrefs.prefs.getString(context, "gold_coin_info", "");
        if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // Passing false keeps this read-only; with true, parsing would call back into
                    // this method and could write.
                    return parseGoldCoinInfo(context, jsonObj, false);
                } catch (JSONException e) {
                    logger.log("parseGoldCoinInfoFromJson: " + e.getMessage());
                }
        }
        return null;
    }

    public final TimingInfo parseGoldCoinInfo(Context context, JSONObject jsonObj, boolean populate) {
        try {
            TimingInfo newInfo = new TimingInfo();
            newInfo.count = jsonObj.getInt("gold_balance");
            newInfo.limit = jsonObj.getInt("today_obtain");
            newInfo.interval = jsonObj.getInt("rate");
            newInfo.lastTime = jsonObj.getLong("server_time");

            if (populate) {
                TimingInfo oldInfo = loadGoldCoinInfo(context);
                // Only a strictly later server_time replaces the stored copy: with 1000 stored, an
                // incoming 900 or 1000 returns the stored info and writes nothing, while 1001 is
                // stored and returned.
                if ((oldInfo == null) || (oldInfo.lastTime < newInfo.lastTime)) {
                    // The whole incoming object is saved, so keys besides the four read above are
                    // kept too.
                    String val = jsonObj.toString();
                    WelriVikPrefs.prefs.putString(context, "gold_coin_info", val);
                    return newInfo;
                } else
                    return oldInfo;
            } else {
                return newInfo;
            }
        } catch (JSONException e) {
            logger.log("parseGoldCoinInfoFromJSONObject: " + e.getMessage());
        }
        return null;
    }

    public TimingInfo updateGoldCoinInfo(Context context, JSONObject jsonObj) {
        // The result may be the previously stored info rather than the parsed one, so obtain below
        // comes from whichever copy has the later server_time.
        TimingInfo coinInfo  = parseGoldCoinInfo(context, jsonObj, true);
        if (coinInfo != null) {
            int obtain = coinInfo.limit;
            UserInfoStore userInfoStore = (UserInfoStore) AdSdk.Services.INSTANCE.userInfoStore;
            PromoInfo newUserInfo = userInfoStore.loadUserInfo(context);
            if (newUserInfo != null) {
                String reward_message = null;
                if (!TextUtils.isEmpty(reward_message)) {
                    newUserInfo.rewardMessage = reward_message;
                }

                String rewardDialogMessage = null;
                if (!TextUtils.isEmpty(rewardDialogMessage)) {
                    newUserInfo.rewardDialogMessage = rewardDialogMessage;
                }

                long today = CommonUtils.getStartOfDay(System.currentTimeMillis());
                boolean needSaveUserInfo = false;
                // A zero or negative obtain leaves the user info untouched and nothing is saved.
                if (obtain > 0) {
                    newUserInfo.width = obtain;
                    needSaveUserInfo = true;
                }

                if (needSaveUserInfo) {
                    newUserInfo.updatedAt = today;
                    // Passing false keeps saveUserInfo from resetting the gold coin info that was
                    // just stored.
                    userInfoStore.saveUserInfo(context, newUserInfo, false);
                }
            }
        }
        return coinInfo;
    }
}
