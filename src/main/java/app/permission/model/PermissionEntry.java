/*
 * One row of the permission list: app name, package name, and a status that starts at
 * STATUS_LOADING, which the adapter shows as a spinner.
 */
package app.permission.model;

public class PermissionEntry {
    public static final int STATUS_LOADING = 3;

    public String appName;
    public String packageName;
    public int status;

    public PermissionEntry(String packageName, String appName) {
        this.status = 3;
        this.packageName = packageName;
        this.appName = appName;
    }
}
