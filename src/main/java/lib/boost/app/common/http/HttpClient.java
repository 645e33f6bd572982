package lib.boost.app.common.http;

import android.content.Context;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * HTTP client of the net-earn reward server. Paths are relative to the server's base url; GET
 * sends the parameters in the query, POST as a form. Replies go to the given OkHttp callback on
 * OkHttp's worker thread.
 */
public final class HttpClient {
    /** The reward server's host is not known; this placeholder stands for it (a setting, so a test can point it at a local server). */
    public static String BASE_URL = "https://reward.example/";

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

    public Call get(String path, Map<String, String> params, Callback callback) {
        Uri.Builder builder = Uri.parse(BASE_URL).buildUpon().appendEncodedPath(path);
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
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        String url = Uri.parse(BASE_URL).buildUpon().appendEncodedPath(path).build().toString();
        Request request = new Request.Builder().url(url).post(form.build()).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }
}
