package app.remoteconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidate config key names for a value: the keys joined with "_", under an optional
 * prefix and postfix. Subclasses add more specific candidates first.
 */
public class AppNameStore {

    public final String prefix;
    public final String[] keys;
    public final String postfix;

    public AppNameStore(String prefix, String[] keys) {
        this(prefix, keys, null);
    }

    public AppNameStore(String prefix, String[] keys, String postfix) {
        this.prefix = prefix;
        this.keys = keys;
        this.postfix = postfix;
    }

    /** The joined name: prefix, keys and postfix, separated by "_". */
    public String getName() {
        StringBuilder builder = new StringBuilder();
        if (prefix != null) {
            builder.append(prefix).append('_');
        }
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                builder.append('_');
            }
            builder.append(keys[i]);
        }
        if (postfix != null) {
            builder.append('_').append(postfix);
        }
        return builder.toString();
    }

    /** The names to try, most specific first. */
    public List<String> getCandidates() {
        List<String> names = new ArrayList<>();
        names.add(getName());
        return names;
    }
}
