package lib.boost.app.common.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.reward.user.UserInfoStore;
import app.util4.DensityUtils;
import app.welrivik.service.AdSdk;
import model.PromoInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * HTTP client of the net-earn reward server. Paths are relative to the server's base url; GET
 * sends the parameters in the query, POST as a form. Once a user is registered, each request
 * carries its "user_id", which the server keys its per-user replies on. Replies go to the given
 * OkHttp callback on OkHttp's worker thread.
 */
public final class HttpClient {
    /** Default address of the reward server; the setting "reward_url" overrides it. */
    public static final String BASE_URL = "https://reward.example/";

    private static volatile HttpClient instance;

    public final Context context;
    public final OkHttpClient okHttpClient;

    private HttpClient(Context context) {
        this.context = context.getApplicationContext();
        this.okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient(context);
                }
            }
        }
        return instance;
    }

    public String baseUrl() {
        return DensityUtils.getPref(context, "reward_url", BASE_URL);
    }

    /** The params plus the stored user's id, unless the caller sent one. */
    public Map<String, String> withUser(Map<String, String> params) {
        PromoInfo user = ((UserInfoStore) AdSdk.Services.INSTANCE.userInfoStore).loadUserInfo(context);
        if (user == null || TextUtils.isEmpty(user.name) || (params != null && params.containsKey("user_id"))) {
            return params;
        }
        Map<String, String> all = params == null ? new HashMap<>() : new HashMap<>(params);
        all.put("user_id", user.name);
        return all;
    }

    public Call get(String path, Map<String, String> params, Callback callback) {
        params = withUser(params);
        Uri.Builder builder = Uri.parse(baseUrl()).buildUpon().appendEncodedPath(path);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    public Call post(String path, Map<String, String> params, Callback callback) {
        params = withUser(params);
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        String url = Uri.parse(baseUrl()).buildUpon().appendEncodedPath(path).build().toString();
        Request request = new Request.Builder().url(url).post(form.build()).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }
}
