package app.welrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.reward.coin.GoldCoinStore;
import app.reward.user.UserInfoStore;
import app.util.callback.ResultCallbacks;
import app.welrivik.service.AdSdk;
import model.PromoInfo;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The rules the reward server's replies go through: codes, errors, the register reply and the coin record. */
@RunWith(RobolectricTestRunner.class)
public class RewardClientTest {

    private final List<String> results = new ArrayList<>();
    private final ResultCallbacks.Callback<Object> callback = new ResultCallbacks.Callback<Object>() {
        @Override
        public void onSuccess(Object result) {
            results.add("ok:" + result);
        }

        @Override
        public void onError(String message) {
            results.add("error:" + message);
        }
    };

    private static Response reply(int httpCode, String body) {
        return new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(httpCode).message("m")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    private void handle(Response response) {
        RewardClient.handleResponse(RewardClient.getInstance(), RuntimeEnvironment.getApplication(), response, callback,
                data -> {
                    if (!data.has("v")) return false;
                    callback.onSuccess(data.optString("v"));
                    return true;
                });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void repliesReachCallbackOnlyWithCode200AndUsableData() {
        handle(reply(200, "{\"code\":200,\"err_msg\":\"\",\"data\":{\"v\":\"x\"}}"));
        handle(reply(200, "{\"code\":500,\"err_msg\":\"server busy\"}"));
        handle(reply(500, "oops"));
        handle(reply(200, "not json"));
        handle(reply(200, "{\"code\":200,\"data\":{}}"));
        assertEquals("ok:x", results.get(0));
        assertEquals("error:server busy", results.get(1));
        assertEquals("error:response body is null", results.get(2));
        assertEquals("error:", results.get(3).substring(0, 6));
        assertEquals("error:parse response data error", results.get(4));
    }

    @Test
    public void confirmNeedsARegisteredUser() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(RewardClient.getInstance().requestConfirmReward(context, "d1", false, callback));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error:user is not registered", results.get(0));
    }

    @Test
    public void registerReplyStoresUserOnlyWhenComplete() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoStore users = (UserInfoStore) AdSdk.Services.INSTANCE.userInfoStore;
        UserRegisterCallback register = new UserRegisterCallback(RewardClient.getInstance(), context);
        register.onResponse(null, reply(200, "{\"code\":500,\"err_msg\":\"no\",\"data\":{\"user_id\":\"u1\"}}"));
        register.onResponse(null, reply(200, "{\"code\":200,\"data\":{\"user_id\":\"u1\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(users.loadUserInfo(context));
        register.onResponse(null, reply(200, "{\"code\":200,\"err_msg\":\"\",\"data\":{\"user_id\":\"u1\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        PromoInfo user = users.loadUserInfo(context);
        assertEquals("u1", user.name);
    }

    @Test
    public void coinRecordIsReplacedOnlyByANewerOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GoldCoinStore coins = (GoldCoinStore) AdSdk.Services.INSTANCE.goldCoinStore;
        coins.updateGoldCoinInfo(context, new org.json.JSONObject("{\"gold_balance\":100,\"today_obtain\":1,\"rate\":10000,\"server_time\":2000}"));
        coins.updateGoldCoinInfo(context, new org.json.JSONObject("{\"gold_balance\":50,\"today_obtain\":1,\"rate\":10000,\"server_time\":1000}"));
        assertEquals(100, coins.loadGoldCoinInfo(context).count);
        coins.updateGoldCoinInfo(context, new org.json.JSONObject("{\"gold_balance\":120,\"today_obtain\":2,\"rate\":10000,\"server_time\":3000}"));
        assertEquals(120, coins.loadGoldCoinInfo(context).count);
    }
}
