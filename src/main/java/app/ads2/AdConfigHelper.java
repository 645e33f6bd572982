/*
 * Reads ad placement settings from the remote JSON configuration by looking up a section by
 * placement key and reading flags from it. Each method fetches a fresh reader from ConfigManager,
 * and a missing section gives null, false or the caller's default. The close-button check goes
 * through getAdConfig, which wraps the key's section and an optional second section in a
 * ConfigFallbackChain. The MVP check falls back from the key's own flag to the global "Config"
 * section.
 */
package app.ads2;

import app.core.Logger;
import ads.entity.AdPresenterEntity;
import ads.entity.ConfigFallbackChain;
import ads.presenter.AdType;
import app.remoteconfig.ConfigManager;
import app.remoteconfig.ConfigReader;
import app.remoteconfig.ConfigSection;
import app.remoteconfig.RemoteConfig;
import app.util4.ArrayUtils;
import common.text.StringUtils;

public class AdConfigHelper {
    public static final Logger LOG = Logger.create(Logger.tagOf(""));

    public static ConfigSection getDefaultConfig() {
        ConfigReader reader = ConfigManager.getReader();
        return reader.getSection(RemoteConfig.configJson, "Config");
    }


    /**
     * When disablePresenter is true, the section named by originalId becomes the chain's second
     * element; otherwise that slot is null. A missing key section returns null even if the
     * originalId section exists.
     */
    public static ConfigFallbackChain getAdConfig(String key, String originalId, boolean disablePresenter) {
        ConfigReader reader = ConfigManager.getReader();
        ConfigSection config = reader.getSection(RemoteConfig.configJson, key);
        if (config == null)
            return null;

        ConfigSection originalIdConfig = null;
        if (disablePresenter) {
            ConfigReader originalReader = ConfigManager.getReader();
            originalIdConfig = originalReader.getSection(RemoteConfig.configJson, originalId);
        }
        return new ConfigFallbackChain(config, originalIdConfig);
    }

    public static String getPresenterName(String key) {
        ConfigReader reader = ConfigManager.getReader();
        ConfigSection config = reader.getSection(RemoteConfig.configJson, key);
        if (config == null)
            return null;
        return config.getString("MVPAdPresenter", null);
    }

    public static boolean isCloseButtonClickable(AdPresenterEntity entity, boolean defaultValue) {
        // The entity's resolvedId is only looked up when usesMappedId is set, and a missing key
        // section yields defaultValue.
        ConfigFallbackChain config = getAdConfig(entity.key, entity.resolvedId, entity.usesMappedId);
        if (config == null)
            return defaultValue;
        return config.getBoolean("CloseButtonClickable", defaultValue);
    }

    /**
     * Decides in order: no key section gives false; the key's own MVPEnabled wins when present;
     * otherwise the global section must exist and getBooleanAny over MVPEnabled and the type's
     * label must be true; finally the key must be absent from MVPDisabledAdPresenters. Example:
     * with a global of true, a disabled list of ["a","b"] and key "b", the result is false and a
     * log line is written.
     */
    public static boolean isMvpEnabled(String key, AdType entity) {
        ConfigReader reader = ConfigManager.getReader();
        ConfigSection config = reader.getSection(RemoteConfig.configJson, key);
        if (config == null)
            return false;
        if (config.hasKey("MVPEnabled")) {
            return config.getBoolean("MVPEnabled", false);
        }

        ConfigSection global = getDefaultConfig();
        if (global == null)
            return false;
        if (!global.getBooleanAny(new String[]{"MVPEnabled", entity.label}, false))
            return false;
        String[] disabledAdPresenters = global.getStringArray("MVPDisabledAdPresenters", null);
        // A missing disabled list counts as no exclusions, so MVP stays on.
        if (disabledAdPresenters == null || !ArrayUtils.contains(disabledAdPresenters, key))
            return true;

        StringUtils.logConcat("MVP is disabled for ", key, LOG);
        return false;
    }
}
