package app.appmanager.model;

import app.util.cache.CacheKey;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Objects;

/**
 * An installed app of the app manager. It also serves as the Glide model of the app's icon,
 * keyed by the package name.
 */
public class AppInfo implements CacheKey {
    public String packageName;
    public String name;
    public String versionName;
    public long firstInstallTime;
    public long lastUpdateTime;
    /**
     * Total storage size in bytes; 0 until the size scan reports it.
     */
    public long size;

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        if (packageName != null) {
            messageDigest.update(packageName.getBytes(Charset.forName("UTF-8")));
        }
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppInfo && Objects.equals(packageName, ((AppInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(packageName);
    }
}
