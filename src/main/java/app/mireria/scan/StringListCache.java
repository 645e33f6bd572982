/*
 * Process-wide map from string keys to string lists, held in one static field.
 */
package app.mireria.scan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringListCache {
    public static final Map<String, List<String>> cache = new HashMap<>();
}
