package app.remoteconfig;

import android.content.Context;

import app.core.Logger;
import app.util.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the app's remote config. Keys are a section and a name ("app", "LockScreenEnabled"),
 * joined to the config key "app_LockScreenEnabled"; the values come from the config that
 * {@link RemoteConfig} holds (fetched, cached or the bundled default) and are parsed with
 * {@link ConfigValueParser}.
 */
public class ConfigManager {

    public static final Logger logger = Logger.forClass(ConfigManager.class);

    public static volatile ConfigManager instance;

    /** Whether the remote config is ready (mirrors {@link RemoteConfig#ready}). */
    public volatile boolean ready;

    /** The config bundled with the app. */
    public final DefaultConfig defaultConfig = new DefaultConfig();

    /** Parses the config values. */
    public final ConfigValueParser valueHelper = new ConfigValueParser(-1);

    public final ValueConverter valueConverter = new ValueConverter();

    /** Reader of config sections, made once the remote config has its context. */
    public ConfigReader reader;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        instance.syncState();
        return instance;
    }

    public static ConfigManager getConfig() {
        return getInstance();
    }

    public static ConfigReader getReader() {
        return getInstance().reader;
    }

    /** Takes over the state of {@link RemoteConfig}: ready flag, user number, bundled config. */
    private void syncState() {
        ready = RemoteConfig.ready;
        Context context = RemoteConfig.appContext;
        if (context == null) {
            return;
        }
        if (reader == null) {
            reader = new ConfigReader(valueHelper, new AppInfo(app.version.AppConfig.getRegion(context)), null);
        }
        if (valueHelper.mFixedRandomNumber < 0) {
            valueHelper.mFixedRandomNumber = AppPrefs.getUserRandomNumber(context);
        }
        if (defaultConfig.data == null && RemoteConfig.host instanceof AppConfig.AppConfigHost) {
            defaultConfig.load(context, ((AppConfig.AppConfigHost) RemoteConfig.host).outer.settings.defaultConfigResId);
        }
    }

    // ---- keys ----

    public String buildKey(String section, String name) {
        return section + "_" + name;
    }

    public String resolve(String section, String name) {
        return buildKey(section, name);
    }

    public String getNode(String section, String name) {
        return buildKey(section, name);
    }

    // ---- values ----

    /** The value stored under the config key as text; null when there is none. */
    public String getRawValue(String key) {
        if (!RemoteConfig.isInited()) {
            logger.info("Not inited. No value for key: " + key);
            return null;
        }
        Object value = RemoteConfig.configJson.opt(RemoteConfig.resolveKey(key));
        return value == null || value == JSONObject.NULL ? null : String.valueOf(value);
    }

    public boolean getBoolean(String section, String name, boolean defaultValue) {
        String key = buildKey(section, name);
        if (RemoteConfig.isInited()) {
            Object value = RemoteConfig.configJson.opt(RemoteConfig.resolveKey(key));
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
        }
        return valueHelper.getBoolean(getRawValue(key), defaultValue);
    }

    public long getLong(String section, String name, long defaultValue) {
        return RemoteConfig.getLong(buildKey(section, name), defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return valueHelper.getString(getRawValue(key), defaultValue);
    }

    public String[] getStringArray(String key, String[] defaultValue) {
        if (!RemoteConfig.isInited()) {
            return defaultValue;
        }
        JSONArray array = RemoteConfig.configJson.optJSONArray(RemoteConfig.resolveKey(key));
        return valueHelper.getStringArray(array, defaultValue);
    }

    // ---- refresh and cache ----

    /** Fetches the config from the server. */
    public void refresh() {
        RemoteConfig.fetchConfig();
    }

    /** Drops the cached config; the bundled default applies until the next refresh. */
    public void clearCache() {
        Context context = RemoteConfig.appContext;
        if (context == null) {
            return;
        }
        ConfigStore.prefs.putString(context, "config_content", null);
        ConfigStore.prefs.putString(context, "last_config_id", null);
        ConfigStore.prefs.putLong(context, "last_refresh_time", 0L);
        if (RemoteConfig.host != null) {
            RemoteConfig.configJson = null;
            RemoteConfig.loadFromCache();
        }
    }

    /** The time of the last refresh from the server as text, "0" before the first one. */
    public String getRefreshVersion() {
        Context context = RemoteConfig.appContext;
        if (context == null) {
            return null;
        }
        return String.valueOf(ConfigStore.prefs.getLong(context, "last_refresh_time", 0L));
    }

    /** The id of the config last fetched from the server. */
    public String getVersionId() {
        Context context = RemoteConfig.appContext;
        if (context == null) {
            return null;
        }
        return ConfigStore.prefs.getString(context, "last_config_id", null);
    }

    /** The config bundled with the app (a raw resource). */
    public static class DefaultConfig {
        public JSONObject data;

        public void load(Context context, int resId) {
            if (resId == 0) {
                return;
            }
            try (java.io.InputStream stream = context.getResources().openRawResource(resId)) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = stream.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                data = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                logger.error("Fail to read the default config", e);
            }
        }
    }

    /** Converts config text to values. */
    public static class ValueConverter {
        public static long toLong(String value) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                logger.error("Not a number: " + value, e);
                return 0L;
            }
        }
    }
}
