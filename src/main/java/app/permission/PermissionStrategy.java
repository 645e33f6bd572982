/*
 * Marker interface with no methods; PermissionCallbackHolder implements it.
 */
package app.permission;

public interface PermissionStrategy {
}
