/*
 * Fetches remote configuration over HTTP with OkHttp and reports the outcome through a
 * FetchCallback. query builds the endpoint from a base URL, the request's encoded path and its
 * targeting parameters, then enqueues the call so the outcome arrives on an OkHttp thread, not the
 * caller's. A 200 response is parsed by parseResponse into a version tag and a config object. A
 * 304 only records the refresh time in ConfigStore, while other codes and network errors call
 * onFailure. Static flags choose the host and whether AnalyticsTracker is called for each outcome.
 */
package app.remoteconfig;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import app.core.Logger;
import app.core.Preferences;
import app.tracking.AnalyticsTracker;
import app.util4.DensityUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigFetcher {

    public static final Logger logger = Logger.create(Logger.buildTag(""));

    public static String configName = "think_remote_config";

    /**
     * When true, each fetch outcome also calls AnalyticsTracker.
     */
    public static boolean analyticsEnabled = false;

    /**
     * Switches query to the remote_config_alt_url preference key and its matching default.
     */
    public static boolean useAltHost = false;

    // Labels a duration with the 200-wide range it falls into
    public static String timeBucket(long t) {
        long size = 200;

        // Example: t = 450 gives "400-600" and t = 400 also gives "400-600", because integer
        // division floors both bounds for non-negative t.
        return ((t / size) * size) + "-" + (((t + size) / size) * size);
    }

    /**
     * Targeting data sent as query parameters; path is appended as already-encoded text, and
     * productName is not part of the request.
     */
    public static class FetchRequest {
        public String path;
        public String productCode;
        public String lastConfigId;
        public int appVersionCode;
        public String language;
        public String region;
        public int userRandomNumber;
        public String installChannel;
        public String productName;
    }

    public static class ConfigResult {
        public String versionTag;
        public JSONObject config;
    }

    /**
     * Each query calls at most one of these methods, on OkHttp's callback thread; a 304 answer
     * calls neither.
     */
    public interface FetchCallback {
        void onSuccess(ConfigResult config);

        void onFailure();
    }

    /**
     * An empty body returns null, which query passes on to onSuccess; text that is not JSON, or
     * lacks version_tag or config, throws JSONException.
     */
    public static ConfigResult parseResponse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(responseString);
        logger.debug("Result: " + jsonObject.toString());

        ConfigResult result = new ConfigResult();
        result.versionTag = jsonObject.getString("version_tag");
        result.config = jsonObject.getJSONObject("config");
        return result;
    }

    public static void query(FetchRequest fetchRequest, FetchCallback callback) {
        // A new client is built for every query, with a 3-second connect timeout and a 10-second
        // read timeout.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(3L, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        String baseUrl;
        // The base URL is read through DensityUtils.getPref under a host-specific key, with a
        // built-in default passed alongside.
        if (useAltHost) {
            baseUrl = DensityUtils.getPref(RemoteConfig.appContext, "remote_config_alt_url", "https://remote-config-alt.example/api/v1/config");
        } else {
            baseUrl = DensityUtils.getPref(RemoteConfig.appContext, "remote_config_url", "https://remote-config.example/api/v1/config");
        }
        // appendEncodedPath inserts path without escaping, while Uri.Builder percent-encodes query
        // values; String.valueOf turns a null language or region into the text "null".
        Uri uri = Uri.parse(baseUrl)
                .buildUpon()
                .appendEncodedPath(fetchRequest.path)
                .appendQueryParameter("product_code", fetchRequest.productCode)
                .appendQueryParameter("app_version_code", String.valueOf(fetchRequest.appVersionCode))
                .appendQueryParameter("language", String.valueOf(fetchRequest.language))
                .appendQueryParameter("region", String.valueOf(fetchRequest.region))
                .appendQueryParameter("user_random_number", String.valueOf(fetchRequest.userRandomNumber))
                .appendQueryParameter("install_channel", fetchRequest.installChannel)
                .appendQueryParameter("last_config_id", fetchRequest.lastConfigId)
                .appendQueryParameter("os_version_code", String.valueOf(Build.VERSION.SDK_INT))
                .build();

        String url = uri.toString();
        logger.debug("Request url: " + uri.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();

        // elapsedRealtime is monotonic, so measured response times are unaffected by wall-clock
        // changes.
        final long startTime = SystemClock.elapsedRealtime();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                long now = SystemClock.elapsedRealtime();
                int responseCode = response.code();
                // Not modified: the stored config stays as is, only last_refresh_time is updated
                // with wall-clock time, and the callback is not invoked.
                if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    if (analyticsEnabled) {
                        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                        String eventName = configName;
                        Map<String, String> eventAttributes = new HashMap<>();
                        eventAttributes.put("result", "success[304]");
                        eventAttributes.put("response_time", timeBucket(now - startTime));
                        tracker.track();
                    }

                    RemoteConfig.logger.debug("onNoChange");
                    Context appContext = RemoteConfig.appContext;
                    long currentTimeMillis = System.currentTimeMillis();
                    Preferences preferences = ConfigStore.prefs;
                    preferences.putLong(appContext, "last_refresh_time", currentTimeMillis);
                    return;
                }

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    logger.debug("Response OK, used time: " + (now - startTime));
                    ResponseBody responseBody = response.body();
                    // A null body is reported as a failure without any parsing.
                    if (responseBody == null) {
                        logger.warn("Response body is null");
                        if (analyticsEnabled) {
                            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                            String eventName = configName;
                            Map<String, String> eventAttributes = new HashMap<>();
                            eventAttributes.put("result", "failure");
                            eventAttributes.put("error_message", "Response NULL");
                            tracker.track();
                        }
                        callback.onFailure();
                        return;
                    }

                    try {
                        // string() reads the whole body at once; a JSON error from parseResponse
                        // becomes onFailure instead of propagating to OkHttp.
                        ConfigResult result = parseResponse(responseBody.string());
                        if (analyticsEnabled) {
                            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                            String eventName = configName;
                            Map<String, String> eventAttributes = new HashMap<>();
                            eventAttributes.put("result", "success");
                            eventAttributes.put("response_time", timeBucket(now - startTime));
                            tracker.track();
                        }
                        callback.onSuccess(result);
                    } catch (JSONException e) {
                        logger.error(e);
                        if (analyticsEnabled) {
                            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                            String eventName = configName;
                            Map<String, String> eventAttributes = new HashMap<>();
                            eventAttributes.put("result", "failure");
                            eventAttributes.put("error_message", "Code:200, unexpected_json");
                            tracker.track();
                        }
                        callback.onFailure();
                    }

                } else {
                    // Any code other than 200 or 304, such as 204 or 500, is treated as a failure.
                    logger.debug("Query failed, response code: " + responseCode + ", used time: " + (now - startTime));
                    if (analyticsEnabled) {
                        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                        String eventName = configName;
                        Map<String, String> eventAttributes = new HashMap<>();
                        eventAttributes.put("result", "failure");
                        eventAttributes.put("error_message", "Code:" + responseCode);
                        tracker.track();
                    }
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors and timeouts arrive here; the exception message goes only to
                // analytics, and the callback gets no detail.
                long now = SystemClock.elapsedRealtime();
                logger.warn("Query failed, used time: " + (now - startTime));
                if (analyticsEnabled) {
                    AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                    String eventName = configName;
                    Map<String, String> eventAttributes = new HashMap<>();
                    eventAttributes.put("result", "failure");
                    eventAttributes.put("error_message", e.getMessage());
                    tracker.track();
                }
                callback.onFailure();
            }
        });
    }
}
