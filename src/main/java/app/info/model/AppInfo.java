package app.info.model;

/**
 * An installed app: its package name and its display name (label).
 */
public class AppInfo {
    public String packageName;
    public String appName;

    public AppInfo(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }
}
