/*
 * Permission configuration with no members of its own beyond PermissionConfig.
 */
package app.permission;

public class DefaultPermissionConfig implements PermissionConfig {
}
