package app.util4;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands objects too big for an Intent from one screen to the next in memory: the caller puts the
 * object under a key before starting the screen, the started screen takes it out with
 * {@link #get}. The map is reachable under the several names callers use; all are the same map.
 */
public class JunkDataHolder {

    public static volatile JunkDataHolder instance;

    public final Map<String, Object> dataMap = new ConcurrentHashMap<>();
    public final Map<String, Object> data = dataMap;
    public final Map<String, Object> values = dataMap;
    public final Map<String, Object> map = dataMap;
    public final Map<String, Object> objectMap = dataMap;

    public static JunkDataHolder getInstance() {
        if (instance == null) {
            synchronized (JunkDataHolder.class) {
                if (instance == null) {
                    instance = new JunkDataHolder();
                }
            }
        }
        return instance;
    }

    /** Takes the object stored under the key out of the holder; null when there is none. */
    public Object get(String key) {
        return dataMap.remove(key);
    }

    public Object getData(String key) {
        return get(key);
    }
}
