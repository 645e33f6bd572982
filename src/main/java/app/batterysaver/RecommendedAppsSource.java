/*
 * Holds the process-wide recommended-app list: apps starts empty and LoadRecommendedAppsTask fills
 * it from a bundled resource, while getRecommendedApps supplies a fixed fallback.
 */
package app.batterysaver;

import android.annotation.SuppressLint;
import android.content.Context;

import app.model.PackageItem;
import app.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class RecommendedAppsSource {
    @SuppressLint("StaticFieldLeak")
    public static RecommendedAppsSource instance;
    public static final Logger logger = Logger.getLogger(RecommendedAppsSource.class);
    public List<PackageItem> apps;
    public Context context;

    public RecommendedAppsSource(Context context) {
        this.context = context.getApplicationContext();
        this.apps = new ArrayList();
    }
    /**
     * Builds a new list on each call, so callers can change it without touching apps or later
     * results.
     */
    public final List<PackageItem> getRecommendedApps() {
        List<PackageItem> apps = new ArrayList();
        apps.add(new PackageItem("com.facebook.katana"));
        apps.add(new PackageItem("com.tencent.mm"));
        apps.add(new PackageItem("com.whatsapp"));
        apps.add(new PackageItem("com.facebook.orca"));
        apps.add(new PackageItem("com.tencent.mobileqq"));
        return apps;
    }
}
