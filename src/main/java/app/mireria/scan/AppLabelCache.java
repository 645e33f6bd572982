package app.mireria.scan;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide map from package name to the app's stored label. HashMap is not synchronized, so
 * callers on several threads must guard access themselves.
 */
public class AppLabelCache {
    public static final Map<String, String> cache = new HashMap<>();
}
