/*
 * Supplies the fallback white list of per-app traffic entries that ScanTimerTask uses when the raw
 * white-list resource yields no names or fails to parse. ScanTimerTask creates the shared instance
 * lazily, and the instance caches the parsed resource list in apps.
 */
package app.network.monitor;

import android.annotation.SuppressLint;
import android.content.Context;

import app.core.Logger;
import app.obnemex.model.AppTraffic;

import java.util.ArrayList;
import java.util.List;

public class DefaultAppsProvider {
    public static final Logger LOG = Logger.forClass(DefaultAppsProvider.class);

    @SuppressLint("StaticFieldLeak")
    public static DefaultAppsProvider instance;

    public Context context;

    /**
     * Filled by ScanTimerTask from the raw resource; while it stays empty, every scan reads the
     * resource again.
     */
    public List<AppTraffic> apps;

    public DefaultAppsProvider(Context context) {
        // Keeps the application context, not the caller's, so the static instance does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
        apps = new ArrayList<>();
    }

    /**
     * Builds a fresh list on each call and never stores it in apps; each entry's uid is looked up
     * through TrafficMonitor by its package name.
     */
    public final List<AppTraffic> buildDefaultApps() {
        List<AppTraffic> defaultApps = new ArrayList<>();
        AppTraffic facebook = new AppTraffic("com.facebook.katana");
        facebook.uid = TrafficMonitor.getInstance(context).getUid(facebook.getPackageName());
        defaultApps.add(facebook);
        AppTraffic wechat = new AppTraffic("com.tencent.mm");
        wechat.uid = TrafficMonitor.getInstance(context).getUid(wechat.getPackageName());
        defaultApps.add(wechat);
        AppTraffic whatsApp = new AppTraffic("com.whatsapp");
        whatsApp.uid = TrafficMonitor.getInstance(context).getUid(whatsApp.getPackageName());
        defaultApps.add(whatsApp);
        AppTraffic wechat2 = new AppTraffic("com.tencent.mm");
        wechat2.uid = TrafficMonitor.getInstance(context).getUid(wechat2.getPackageName());
        defaultApps.add(wechat2);
        AppTraffic messenger = new AppTraffic("com.facebook.orca");
        messenger.uid = TrafficMonitor.getInstance(context).getUid(messenger.getPackageName());
        defaultApps.add(messenger);
        AppTraffic qq = new AppTraffic("com.tencent.mobileqq");
        qq.uid = TrafficMonitor.getInstance(context).getUid(qq.getPackageName());
        defaultApps.add(qq);
        return defaultApps;
    }
}
