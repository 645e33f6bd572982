/*
 * Stores a user record as JSON under "user_info" holding userId, todayObtain and
 * todayWithdrawThreshold, and reads it back as a PromoInfo with name, width and height. Saving can
 * also reset the gold coin info kept under "gold_coin_info" to zero balances. Read failures are
 * logged and give null; save failures give false.
 */
package app.reward.user;

import android.content.Context;
import android.text.TextUtils;

import app.core.Logger;
import app.welrivik.WelriVikPrefs;
import app.reward.coin.GoldCoinStore;
import model.PromoInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoStore implements UserInfoApi {
    public static final Logger logger = Logger.fromClass(UserInfoStore.class);

    public PromoInfo loadUserInfo(Context context) {
        PromoInfo user = null;
        // A missing key yields null, which TextUtils.isEmpty treats as empty, so nothing is
        // parsed.
        String json = WelriVikPrefs.prefs.getString(context, "user_info", null);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject rootObj = new JSONObject(json);
                PromoInfo parsed = new PromoInfo();
                parsed.name = rootObj.getString("userId");
                parsed.width = rootObj.getInt("todayObtain");
                parsed.height = rootObj.getInt("todayWithdrawThreshold");
                user = parsed;
            } catch (JSONException e) {
                logger.log("parseUserInfoFromJson: " + e.getMessage());
            }
        }
        return user;
    }

    public final boolean saveUserInfo(Context context, PromoInfo userInfo, boolean save2GoldCoin) {
        String json = null;
        try {
            JSONObject root = new JSONObject();
            // Only name is taken from userInfo; todayObtain and todayWithdrawThreshold are written
            // as 0 and 2000 on every save.
            root.put("userId", userInfo.name);
            root.put("todayObtain", 0);
            root.put("todayWithdrawThreshold", 2000);
            json = root.toString();
        } catch (JSONException e) {
            logger.log("fromUserInfoToString: " + e.getMessage());
        }
        if (TextUtils.isEmpty(json))
            return false;

        boolean ret = WelriVikPrefs.prefs.putString(context, "user_info", json);
        // The reset runs only after the user info was stored, and its outcome becomes the return
        // value.
        if (ret && save2GoldCoin) {
            // Reset the stored gold coin info.
            ret = false;
            try {
                JSONObject goldCoin = new JSONObject();
                goldCoin.put("gold_balance", 0);
                goldCoin.put("today_obtain", 0);
                goldCoin.put("rate", 10000);
                // With server_time 0, any later server response with a positive server_time
                // replaces this reset copy in GoldCoinStore.parseGoldCoinInfo.
                goldCoin.put("server_time", 0);
                String goldCoinJson = goldCoin.toString();
                if (!TextUtils.isEmpty(goldCoinJson))
                    ret = WelriVikPrefs.prefs.putString(context, "gold_coin_info", goldCoinJson);
            } catch (JSONException e) {
                GoldCoinStore.logger.log("initGoldCoinInfo: " + e.getMessage());
            }
        }
        return ret;
    }
}
