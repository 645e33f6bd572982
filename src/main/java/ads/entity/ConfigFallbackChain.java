package ads.entity;

import app.remoteconfig.ConfigSection;

/**
 *	Reads from the primary config, or from the fallback when the primary lacks the key
 */
public class ConfigFallbackChain {

	public ConfigSection primary;
	public ConfigSection fallback;

	public ConfigFallbackChain(ConfigSection primary, ConfigSection fallback) {
		this.primary = primary;
		this.fallback = fallback;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		if (fallback != null &&  !primary.hasKey(key)) {
			return fallback.getBoolean(key, defaultValue);
		}
		return primary.getBoolean(key, defaultValue);
	}
}
