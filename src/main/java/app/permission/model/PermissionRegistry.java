/*
 * Holds registry entries as key/value pairs in a list, alongside a separate set of names.
 * findEntry walks the list in order and returns the first entry whose key equals the argument, or
 * null when none matches. Lookup time grows linearly with the number of entries.
 */
package app.permission.model;

import app.core.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionRegistry {
    public static final Logger LOG = Logger.create(PermissionRegistry.class);

    public List<RegistryEntry> entries = new ArrayList<>();
    public Set<String> names = new HashSet<>();
    public RegistryEntry findEntry(String value) {
        for (RegistryEntry entry : entries) {
            if (entry.key.equals(value)) {
                return entry;
            }
        }
        return null;
    }

    public static class RegistryEntry {
        public String key;
        public String value;

        public RegistryEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
