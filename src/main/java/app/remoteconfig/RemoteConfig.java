/*
 * Holds the app's remote configuration as one static JSON object. It is filled first from the copy
 * cached in preferences or from a bundled raw resource, then refreshed from the server once the
 * refresh period has passed. init must run first: it sets the context, host and listener that the
 * other methods read, and isInited gates reads and fetches on the JSON being present. A successful
 * fetch writes the id, content and time to preferences and swaps the in-memory JSON. It then, on
 * the main thread, reports readiness and pushes the refresh to the config controller, lifecycle
 * listeners and the event bus. Reads go through resolveKey, which can redirect keys to test
 * variants.
 */
package app.remoteconfig;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.startup.helper.AppInitializationHelper;
import app.startup.helper.InitHelperCallback;
import app.startup.lifecycle.AppLifecycleListener;
import app.core.Logger;
import app.tracking.AnalyticsTracker;
import app.util4.AppUtils;
import app.util4.DensityUtils;
import app.feature.main.config.event.RemoteConfigRefreshedEvent;
import app.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {

    public static final Logger logger = Logger.fromTag(Logger.buildTag(""));

    /**
     * Marks that the ready listener has been called, so a later fetch does not call onReady again;
     * volatile since it is written both in init and in a runnable posted to the main thread.
     */
    public static volatile boolean ready;

    public interface ConfigHost { }

    public interface ReadyListener { }

    public static ConfigHost host;
    /**
     * The live config; null until init loads the cache or defaults, and isInited checks exactly
     * this. This class replaces it wholesale rather than editing it in place.
     */
    public static JSONObject configJson;
    public static Context appContext;
    public static ReadyListener readyListener;
    public static boolean testMode;
    /**
     * When true, readiness waits for config content in preferences: init signals ready only if
     * cached content exists, otherwise the first successful fetch does.
     */
    public static boolean requireCache;
    /** Developer switch: refresh from the server on every start, ignoring the refresh period. */
    public static boolean forceRefreshEnabled;
    public static boolean useDefaultConfig;
    /**
     * Keys that have test variants in test mode; built lazily by resolveKey from the config's
     * com_TestKeys array and cleared on each fetch so it is rebuilt from the new config.
     */
    public static HashSet<String> testKeys;

    /**
     * Both guards return silently: without a loaded config or a network nothing is requested and
     * no failure callback runs.
     */
    public static void fetchConfig() {
        if (!isInited()) {
            logger.info("Not inited. Do nothing when forceRefresh");
            return;
        }
        if (!AppUtils.isNetworkAvailable(appContext)) {
            logger.info("No network.");
            return;
        }

        RemoteConfigFetcher.FetchRequest req = new RemoteConfigFetcher.FetchRequest();
        req.lastConfigId = ConfigStore.prefs.getString(appContext, "last_config_id", null);
        AppConfig.ConfigMeta meta = ((AppConfig.AppConfigHost) host).outer.settings;
        req.path = meta.appId;
        req.installChannel = meta.channel;
        req.language = DensityUtils.getLocale().getLanguage();
        ConfigParams params = ((AppConfig.AppConfigHost) host).outer.params;
        req.productCode = params.productCode;
        req.productName = params.productName;
        req.region = ((AppConfig.AppConfigHost) host).outer.settings.region;
        Context hostContext = ((AppConfig.AppConfigHost) host).context;
        AppUtils.VersionInfo versionInfo = AppUtils.getVersionInfo(hostContext, hostContext.getPackageName());
        // A failed version lookup sends version code 0 instead of aborting the request.
        req.appVersionCode = versionInfo != null ? versionInfo.versionCode : 0;

        RemoteConfigFetcher.query(req, new RemoteConfigFetcher.FetchCallback() {
            @Override
            public void onSuccess(RemoteConfigFetcher.ConfigResult config) {
                if (config == null) {
                    // We get nothing from server and just ignore it.
                    return;
                }
                // Dropping the set makes the next resolveKey rebuild it from the new config's
                // com_TestKeys.
                testKeys = null;
                ConfigStore.prefs.putString(appContext, "last_config_id", config.versionTag);
                ConfigStore.prefs.putString(appContext, "config_content", config.config != null ? config.config.toString() : null);
                ConfigStore.prefs.putLong(appContext, "last_refresh_time", System.currentTimeMillis());
                // When the server sends no body, the stored content was just set to null, so
                // loadFromCache finds the cache empty and keeps the current in-memory JSON,
                // because configJson is already non-null and the default resource is not read.
                if (config.config != null) {
                    configJson = config.config;
                } else {
                    loadFromCache();
                }
                if (readyListener != null) {
                    CommonUtils.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // First readiness in requireCache mode, where init skipped onReady
                            // because nothing was cached; onReady sets up the controller, so the
                            // initialized check below passes in the same run.
                            if (!ready && requireCache) {
                                ((RemoteConfigInitializer) readyListener).onReady();
                                ready = true;
                            }

                            // Let the dependent controllers know the config has refreshed.
                            RemoteConfigInitializer initializer = (RemoteConfigInitializer) readyListener;
                            AppConfig.logger.debug("");
                            DefaultConfigDataSource dataSource = (DefaultConfigDataSource) initializer.dataSource;
                            if (ConfigController.getInstance().initialized) {
                                ConfigController.getInstance().reload();
                                ConfigController controller = ConfigController.getInstance();
                                // Read the configured keys so that their values are sent as events
                                String[] keys = controller.getStringArray(controller.toConfigKey("com_SendEventKeys"), null);
                                if (keys != null && keys.length > 0) {
                                    for (String key : keys) {
                                        if (key.contains(".")) {
                                            String[] parts = key.split("\\.");
                                            // split drops trailing empty strings, so a key such as
                                            // abc. yields one part and is skipped.
                                            if (parts.length < 2) {
                                                continue;
                                            }
                                            ConfigObject object = controller.getConfigObject(controller.toConfigKey(parts[0]), null);
                                            if (object != null) {
                                                controller.getValueAtPath(object, parts, 1);
                                            }
                                        } else {
                                            controller.getString(controller.toConfigKey(key), "null");
                                        }
                                        AnalyticsTracker.getInstance().flush();
                                    }
                                } else {
                                    BaseConfigController.logger.debug("No Event for KeyValues to send");
                                }
                                InitHelperCallback callback = (InitHelperCallback) dataSource.callback;
                                AppInitializationHelper.LOG.debug("Remote Config onRefresh");
                                for (AppLifecycleListener listener : callback.helper.lifecycleHandlers) {
                                    listener.onGtmRefreshed((Application) callback.helper.context);
                                }
                                EventBus.getDefault().post(new RemoteConfigRefreshedEvent());
                                // Change notification runs on a new thread rather than on the main
                                // thread this runnable uses.
                                new Thread(ConfigController::notifyConfigChanged).start();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                logger.warn("onFailure");
            }
        });
    }

    /**
     * Returns the default when no config is loaded, or when the resolved key is absent or not
     * convertible to a long.
     */
    public static long getLong(String key, long defaultValue) {
        if (!isInited()) {
            logger.info("Not inited. Return default for getLong. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        }
        String testKey = resolveKey(key);
        return configJson.optLong(testKey, defaultValue);
    }

    /**
     * In test mode, a key listed in com_TestKeys maps to its test_ variant, e.g. with com_TestKeys
     * ["price"] a read of price uses test_price. The set is created before the recursive lookup,
     * so that inner call sees an empty set and returns com_TestKeys unchanged instead of recursing
     * again.
     */
    public static String resolveKey(String key) {
        if (testMode) {
            if (testKeys == null) {
                testKeys = new HashSet<>();
                String testKeysKey = resolveKey("com_TestKeys");
                JSONArray array = configJson.optJSONArray(testKeysKey);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        testKeys.add(array.optString(i));
                    }
                }
            }

            if (testKeys != null && testKeys.contains(key)) {
                return "test_" + key;
            }
        }
        return key;
    }

    /**
     * The fields are assigned before loadFromCache because it reads appContext and host. 43200000
     * ms is 12 hours. Ready is signalled here unless requireCache is set and no content has been
     * cached yet.
     */
    public static void init(Context context, ConfigHost configHost, ReadyListener readyCallback) {
        appContext = context;
        host = configHost;
        readyListener = readyCallback;
        loadFromCache();
        refreshIfExpired(43200000L);

        if (readyListener != null && (!requireCache || ConfigStore.prefs.getString(appContext, "config_content", null) != null)) {
            ready = true;
            ((RemoteConfigInitializer) readyListener).onReady();
        }
    }

    public static boolean isInited() {
        return configJson != null;
    }

    /**
     * Prefers cached content. If that is empty or fails to parse and no config was loaded before,
     * it falls back to the host's raw resource, then to an empty JSONObject if that is missing,
     * empty or invalid. An earlier in-memory config is kept over a bad cache.
     */
    public static void loadFromCache() {
        String content = ConfigStore.prefs.getString(appContext, "config_content", null);
        if (!TextUtils.isEmpty(content)) {
            try {
                configJson = new JSONObject(content);
            } catch (JSONException e) {
                logger.error(e);
            }
        }
        if (configJson == null) {
            logger.debug("Failed to get config content from cache, read from default file");
            int resId = ((AppConfig.AppConfigHost) host).outer.settings.defaultConfigResId;
            content = null;
            if (resId != 0) {
                try {
                    InputStream stream = appContext.getResources().openRawResource(resId);
                    // The buffer is sized by available() and filled by one read call, then decoded
                    // with the platform default charset.
                    byte[] bytes = new byte[stream.available()];
                    stream.read(bytes);
                    content = new String(bytes);
                } catch (IOException e) {
                    logger.error(e);
                }
            }
            logger.debug("Raw content: " + content);
            if (TextUtils.isEmpty(content)) {
                logger.debug("The default data is empty");
                configJson = new JSONObject();
            } else {
                try {
                    configJson = new JSONObject(content);
                } catch (JSONException e) {
                    configJson = new JSONObject();
                    logger.error(e);
                }
            }
        }
    }

    /**
     * Fetches unless the time since the stored refresh is positive and shorter than the period;
     * e.g. with 12 hours and a refresh 3 hours ago it skips. No stored time makes elapsed equal to
     * now, and a clock set back makes it negative, so both cases fetch.
     */
    public static void refreshIfExpired(long refreshPeriod) {
        long now = System.currentTimeMillis();
        long elapsed = now - ConfigStore.prefs.getLong(appContext, "last_refresh_time", 0L);
        if (!forceRefreshEnabled && elapsed > 0L && elapsed < refreshPeriod) {
            logger.debug("In refresh period, skip refresh from server.");
            return;
        }
        fetchConfig();
    }
}
