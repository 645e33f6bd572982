/*
 * Pairs one registry entry with an enabled flag; the constructor argument sets the final flag
 * value.
 */
package app.permission.model;

public class GuideState {
    public PermissionRegistry.RegistryEntry entry;
    public boolean enabled;

    public GuideState(PermissionRegistry.RegistryEntry entry, boolean enabled) {
        this.enabled = false;
        this.entry = entry;
        this.enabled = enabled;
    }
}
