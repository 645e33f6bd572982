package app.remoteconfig;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import app.core.Logger;
import app.core.Preferences;
import app.tracking.AnalyticsTracker;

import i.a0;
import i.c0;
import i.d0;
import i.f_2;
import i.x;
import i.z;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigFetcher {

    public static final Logger logger = Logger.create(Logger.buildTag(""));

    public static String configName = "think_remote_config";

    public static boolean analyticsEnabled = false;

    public static boolean useAltHost = false;

    // Labels a duration with the 200-wide range it falls into
    public static String timeBucket(long t) {
        long size = 200;

        return ((t / size) * size) + "-" + (((t + size) / size) * size);
    }

    public static class FetchRequest {
        public String path;
        public String productCode;
        public String lastConfigId;
        public int appVersionCode;
        public String language;
        public String region;
        public int userRandomNumber;
        public String installChannel;
    }

    public static class ConfigResult {
        public String versionTag;
        public JSONObject config;
    }

    public interface FetchCallback {
    }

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
        x.b_2 builder = new x.b_2();
        builder.a(3L, TimeUnit.SECONDS);
        builder.t = i.g0.c_2.d("timeout", 10, TimeUnit.SECONDS);
        x client = new x(builder);

        String baseUrl;
        if (useAltHost) {
            baseUrl = "https://remote-config-alt.example/api/v1/config";
        } else {
            baseUrl = "https://remote-config.example/api/v1/config";
        }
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
        a0.a_2 requestBuilder = new a0.a_2();
        requestBuilder.d(url);
        a0 request = requestBuilder.a();

        final long startTime = SystemClock.elapsedRealtime();
        ((z) client.a(request)).b(new f_2() {
            @Override
            public void a(i.e_2 call, c0 response) {
                long now = SystemClock.elapsedRealtime();
                int responseCode = response.e;
                if (responseCode == 304) {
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

                if (responseCode == 200) {
                    logger.debug("Response OK, used time: " + (now - startTime));
                    d0 responseBody = response.i_3;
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
                        ((RemoteConfig.FetchListener) callback).onFailure();
                        return;
                    }

                    try {
                        ConfigResult result = parseResponse(responseBody.string());
                        if (analyticsEnabled) {
                            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                            String eventName = configName;
                            Map<String, String> eventAttributes = new HashMap<>();
                            eventAttributes.put("result", "success");
                            eventAttributes.put("response_time", timeBucket(now - startTime));
                            tracker.track();
                        }
                        ((RemoteConfig.FetchListener) callback).onSuccess(result);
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
                        ((RemoteConfig.FetchListener) callback).onFailure();
                    }

                } else {
                    logger.debug("Query failed, response code: " + responseCode + ", used time: " + (now - startTime));
                    if (analyticsEnabled) {
                        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                        String eventName = configName;
                        Map<String, String> eventAttributes = new HashMap<>();
                        eventAttributes.put("result", "failure");
                        eventAttributes.put("error_message", "Code:" + responseCode);
                        tracker.track();
                    }
                    ((RemoteConfig.FetchListener) callback).onFailure();
                }
            }

            @Override
            public void b(i.e_2 call, IOException e) {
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
                ((RemoteConfig.FetchListener) callback).onFailure();
            }
        });
    }
}
