package app.appmanager.model;

/**
 * Storage size of one app, in bytes, and when the app was last updated.
 */
public class AppSizeInfo {
    public String packageName;
    public long size;
    public long codeSize;
    public long dataSize;
    public long cacheSize;
    public long lastUpdateTime;

    public AppSizeInfo(String packageName) {
        this.packageName = packageName;
    }
}
