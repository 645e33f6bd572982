/*
 * Handles the response to the user-registration request by extracting the server-assigned user id
 * and storing it as a new PromoInfo. onResponse parses the body on the calling thread, then posts
 * saveUserInfo to the client's handler. saveUserInfo broadcasts a RegisterUserEvent on the default
 * EventBus only when the store reports the save succeeded. A failed request, an empty body or a
 * non-200 code only logs.
 */
package app.welrivik;

import android.content.Context;
import android.text.TextUtils;

import app.welrivik.service.AdSdk;
import app.reward.user.UserInfoStore;

import app.welrivik.event.RegisterUserEvent;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;
import okhttp3.Callback;

import org.greenrobot.eventbus.EventBus;

import model.PromoInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterCallback implements Callback {

    public final RewardClient manager;
    public final Context context;


    public UserRegisterCallback(RewardClient manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    /**
     * Stores a fresh PromoInfo holding only the id, so any other fields of a previously stored
     * user are not carried over by this object.
     */
    public static void saveUserInfo(String userId, Context context) {
        PromoInfo userInfo = new PromoInfo();
        userInfo.name = userId;
        UserInfoStore preferences = (UserInfoStore) AdSdk.Services.INSTANCE.userInfoStore;
        boolean done = preferences.saveUserInfo(context, userInfo, true);
        if(done) {
            EventBus.getDefault().post(new RegisterUserEvent());
        } else {
            RewardClient.LOG.error("save user info error");
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final RewardClient manager = this.manager;
        final Context context = this.context;
        // A null body ends the call silently apart from the log, and no retry is made.
        final ResponseBody body = manager.getResponseBody(response);
        if(body == null) {
            RewardClient.LOG.warn("requestRegisterUser body == null");
            return;
        }
        String json = body.string();
        String userId = null;
        if(!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                int code = object.getInt("code");
                // err_msg is read before the code check, so a success response without err_msg
                // throws and the user id is never extracted.
                String errMsg = object.getString("err_msg");
                if(code == 200) {
                    userId = object.getJSONObject("data").getString("user_id");
                } else {
                    RewardClient.LOG.error("getUserIdFromJson ===> " + errMsg);
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        // Storage and the event run on the handler's thread, not on the OkHttp thread that
        // delivered the response.
        if(!TextUtils.isEmpty(userId)) {
            final String id = userId;
            Runnable command = () -> saveUserInfo(id, context);
            manager.handler.post(command);
        }
    }

    @Override
    public void onFailure(Call call, IOException err) {
        RewardClient.LOG.error("requestRegisterUser ===> " + err.getMessage());
    }
}
