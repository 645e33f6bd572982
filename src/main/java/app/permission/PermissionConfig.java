/*
 * Marker type for the settings held in PermissionManager's config field.
 */
package app.permission;

public interface PermissionConfig {

}
