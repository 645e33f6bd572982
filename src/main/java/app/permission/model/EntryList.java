/*
 * Wraps a list of registry entries; the constructor stores the given list as is.
 */
package app.permission.model;

import java.util.List;

public class EntryList {
    public List<PermissionRegistry.RegistryEntry> entries;

    public EntryList(List<PermissionRegistry.RegistryEntry> entries) {
        this.entries = entries;
    }
}
