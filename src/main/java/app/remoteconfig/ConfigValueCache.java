package app.remoteconfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values resolved by the config controller, kept until the config is reloaded. The least recently
 * used entries go once the cache is full.
 */
public class ConfigValueCache {

    public final int maxSize;
    public final Map<String, Object> values;

    public ConfigValueCache(final int maxSize) {
        this.maxSize = maxSize;
        this.values = new LinkedHashMap<String, Object>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
                return size() > ConfigValueCache.this.maxSize;
            }
        };
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized void clear() {
        values.clear();
    }
}
