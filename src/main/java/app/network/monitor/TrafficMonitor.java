/*
 * Samples device-wide and per-app network traffic in four-second rounds and posts a speed event
 * naming the top app. MonitorThread loops while its generation matches monitorId. Each round,
 * collectRunningApps builds a NetworkStats2 snapshot of candidate apps with baseline per-uid byte
 * counters and device totals, choosing its app source by SDK level. After the sleep, computeSpeed
 * rereads the counters, turns the growth into per-app values and sorts them. updateTraffic then
 * reconciles the per-app sum with the device totals. Shared state is the packageUids cache, the
 * lastActiveTimes map used by isIgnored, and the device totals from the previous round.
 */
package app.network.monitor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.util.SparseLongArray;

import com.jaredrummler.android.processes.AndroidProcesses;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

import app.util.AppPrefs;
import app.util.CommonUtils;
import app.util.PermissionGuide;
import app.mireria.scan.AppNameResolver;
import app.batterysaver.ProtectedAppFilter;
import app.core.Logger;
import app.core.SharedInstance;

import app.obnemex.model.AppTraffic;
import app.obnemex.model.NetworkSpeedEvent;
import app.obnemex.model.NetworkStats2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class TrafficMonitor {
    public static final Logger LOG = Logger.create(TrafficMonitor.class);

    /**
     * Process-wide singleton created lazily by getInstance; it holds only the application context,
     * so no activity is kept alive through it.
     */
    @SuppressLint("StaticFieldLeak")
    public static TrafficMonitor instance;
    /**
     * Last event posted by MonitorThread, replaced every round.
     */
    public NetworkSpeedEvent currentSpeed;
    /**
     * Cache from package name to uid, filled by getUid and by the M to N-1 and N to O-1 branches
     * of collectRunningApps; failed lookups are never stored.
     */
    public Map<String, Integer> packageUids;
    /**
     * Package name to an elapsedRealtime timestamp; isIgnored skips a package while its entry is
     * under five minutes old and removes the entry once it is older.
     */
    public Map<String, Long> lastActiveTimes;
    public ProtectedAppFilter appFilter;
    public ActivityManager activityManager;
    public ConnectivityManager connectivityManager;
    public TelephonyManager telephonyManager;
    public PackageManager packageManager;
    public NetworkStatsManager networkStatsManager;
    public UsageStatsManager usageStatsManager;
    public AppNameResolver labelResolver;
    /**
     * Device totals from the previous round, seeded at construction, so the first speed event
     * measures from when the monitor was built rather than from a zero baseline.
     */
    public volatile long lastRxBytes = TrafficStats.getTotalRxBytes();
    public volatile long lastTxBytes = TrafficStats.getTotalTxBytes();
    /**
     * Generation token: a MonitorThread runs only while its own generation equals this value, so
     * assigning a new value stops any older thread after its current round.
     */
    public volatile long monitorId = 0L;
    public boolean enabled = false;
    public Context context;


    @SuppressLint("HardwareIds")
    public TrafficMonitor(Context context) {
        // The application context is stored instead of the caller's context, so a short-lived
        // component passed here is not retained by the singleton.
        this.context = context.getApplicationContext();
        packageManager = this.context.getPackageManager();
        activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below Android 6.0 this stays null; every use of it sits behind an SDK check or
            // inside a catch block.
            networkStatsManager = (NetworkStatsManager) this.context.getSystemService(Context.NETWORK_STATS_SERVICE);
        }

        if (PermissionGuide.isSdkSupported()) {
            // Null when PermissionGuide reports no support; queryRecentUsageApps dereferences it,
            // and the only paths that call that method are Android 6.0 and later.
            usageStatsManager = (UsageStatsManager) this.context.getSystemService(Context.USAGE_STATS_SERVICE);
        }

        packageUids = new HashMap<>();
        lastActiveTimes = new HashMap<>();
        appFilter = ProtectedAppFilter.getInstance(this.context);
        labelResolver = new AppNameResolver(this.context);
    }

    /**
     * Double-checked creation under the class lock; the context argument matters only on the first
     * call, and later calls return the existing instance unchanged.
     */
    public static TrafficMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (TrafficMonitor.class) {
                if (instance == null) {
                    instance = new TrafficMonitor(context);
                }
            }
        }
        return instance;
    }

    /**
     * Below Android 6.0 TrafficStats needs no permission, so the check passes; from 6.0 on, the
     * usage-access grant decides.
     */
    public static boolean canQueryStats(TrafficMonitor monitor) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionGuide.isUsageGranted(monitor.context);
    }

    /**
     * Reconciles the per-app sums (deltaTx, deltaRx) against device growth since rs was collected.
     * The unattributed remainder diffTx = difTx - deltaTx goes onto one app. Example: device tx
     * went from 1,000 to 1,600, so difTx is 600; with deltaTx 200, 400 is added to an app and
     * rs.txDelta becomes 600. When device growth does not exceed the app sum, the stored delta
     * falls back to the app sum instead.
     */
    public final void updateTraffic(NetworkStats2 rs, long deltaTx, long deltaRx) {
        long currentTx = TrafficStats.getTotalTxBytes();
        long currentRx = TrafficStats.getTotalRxBytes();
        long lastTx = rs.lastTxTotal;
        long lastRx = rs.lastRxTotal;
        long difTx = currentTx - lastTx;
        long difRx = currentRx - lastRx;

        long diffTx = difTx - deltaTx;
        long diffRx = difRx - deltaRx;
        List<AppTraffic> apps = rs.apps;

        // No per-app growth was seen, so the whole device delta minus that sum is credited to one
        // app: the first app in list order whose package is in the keep-alive list, otherwise the
        // head of the list.
        if (deltaRx + deltaTx <= 0L) {
            if (!CommonUtils.isEmptyCollection(apps)) {
                if (KeepAliveApps.instance == null) {
                    synchronized (KeepAliveApps.class) {
                        if (KeepAliveApps.instance == null) {
                            KeepAliveApps.instance = new KeepAliveApps();
                        }
                    }
                }
                KeepAliveApps keepAliveApps = KeepAliveApps.instance;
                // The list is filled with a fixed set of package names only when empty, so this
                // runs once per process unless something else clears it.
                if (keepAliveApps.packages.isEmpty()) {
                    keepAliveApps.packages.add("com.cleanmaster.mguard");
                    keepAliveApps.packages.add("com.lionmobi.powerclean");
                    keepAliveApps.packages.add("com.whatsapp");
                    keepAliveApps.packages.add("com.instagram.android");
                    keepAliveApps.packages.add("com.android.chrome");
                    keepAliveApps.packages.add("com.facebook.katana");
                    keepAliveApps.packages.add("com.tencent.mm");
                    keepAliveApps.packages.add("com.facebook.orca");
                    keepAliveApps.packages.add("com.tencent.mobileqq");
                }
                boolean assigned = false;
                List<String> pkgList = keepAliveApps.packages;
                Iterator<AppTraffic> iterator = apps.iterator();

                while (iterator.hasNext()) {
                    AppTraffic at = iterator.next();
                    if (pkgList.contains(at.packageName)) {
                        at.txBytes += diffTx;
                        at.rxBytes += diffRx;
                        assigned = true;
                        break;
                    }
                }

                if (!assigned) {
                    apps.get(0).txBytes += diffTx;
                    apps.get(0).rxBytes += diffRx;
                }
            } else {
                // With no apps to credit, the reported deltas become the per-app sums, which here
                // are zero or negative.
                difTx = deltaTx;
                difRx = deltaRx;
            }
        } else {
            // The remainder is added to apps.get(0), which after the sort in computeSpeed is the
            // first app in AppTraffic's natural order.
            if (difTx > deltaTx) {
                if (!CommonUtils.isEmptyCollection(apps)) {
                    apps.get(0).txBytes += diffTx;
                }
            } else {
                difTx = deltaTx;
            }

            if (difRx > deltaRx) {
                if (!CommonUtils.isEmptyCollection(apps)) {
                    apps.get(0).rxBytes += diffRx;
                }
            } else {
                difRx = deltaRx;
            }
        }

        // Storing the current totals makes the next call on the same rs measure from here.
        rs.lastTxTotal = currentTx;
        rs.lastRxTotal = currentRx;
        rs.txDelta = difTx;
        rs.rxDelta = difRx;
    }

    /**
     * Builds cumulative per-uid tx and rx byte counts by summing every summary bucket of the
     * mobile and Wi-Fi networks from time 0 until now. The first array holds tx and the second rx.
     * SparseLongArray.get returns 0 for a missing uid, so the two put branches add up to a plain
     * running sum. If a query throws, for instance because networkStatsManager is null below 6.0,
     * the exception is logged and the partially filled arrays are returned.
     */
    public final Pair<SparseLongArray, SparseLongArray> queryUidTraffic() {
        NetworkStats mobileNS = null;
        NetworkStats wifiNS = null;

        SparseLongArray txs = new SparseLongArray();
        SparseLongArray rxs = new SparseLongArray();

        try {
            mobileNS = networkStatsManager.querySummary(ConnectivityManager.TYPE_MOBILE, null, 0, System.currentTimeMillis());
            wifiNS = networkStatsManager.querySummary(ConnectivityManager.TYPE_WIFI, null, 0, System.currentTimeMillis());

            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (mobileNS.hasNextBucket()) {
                mobileNS.getNextBucket(bucket);
                int uid = bucket.getUid();
                if (txs.get(uid) != 0L) {
                    txs.put(uid, txs.get(uid) + bucket.getTxBytes());
                } else {
                    txs.put(uid, bucket.getTxBytes());
                }
                if (rxs.get(uid) != 0L) {
                    rxs.put(uid, rxs.get(uid) + bucket.getRxBytes());
                } else {
                    rxs.put(uid, bucket.getRxBytes());
                }
            }
            bucket = new NetworkStats.Bucket();
            while (wifiNS.hasNextBucket()) {
                wifiNS.getNextBucket(bucket);
                int uid = bucket.getUid();
                if (txs.get(uid) != 0L) {
                    txs.put(uid, txs.get(uid) + bucket.getTxBytes());
                } else {
                    txs.put(uid, bucket.getTxBytes());
                }
                if (rxs.get(uid) != 0L) {
                    rxs.put(uid, rxs.get(uid) + bucket.getRxBytes());
                } else {
                    rxs.put(uid, bucket.getRxBytes());
                }
            }
        } catch (Exception e) {
            LOG.error(e);
            SharedInstance.getInstance().trackException(e);
        } finally {
            if (mobileNS != null) {
                mobileNS.close();
            }
            if (wifiNS != null) {
                wifiNS.close();
            }
        }
        return new Pair<>(txs, rxs);
    }

    /**
     * The resolver is tried first and PackageManager second; an unknown package leaves the
     * resolver's result, which may be empty, and an empty name gives "".
     */
    public final String getAppLabel(String pn) {
        if (TextUtils.isEmpty(pn)) {
            return "";
        }

        String label = labelResolver.getAppName(pn);

        if (TextUtils.isEmpty(label)) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(pn, 0);
                label = packageManager.getApplicationLabel(info).toString();
            } catch (PackageManager.NameNotFoundException nnfe) {
                LOG.error(nnfe);
            }
        }
        return label;
    }

    /**
     * Returns -1 for an empty name or an unknown package. A cache hit returns without locking; on
     * a miss the cache is checked again under the class lock, so concurrent first lookups of one
     * package store a single entry.
     */
    public int getUid(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        if (packageUids.containsKey(packageName)) {
            return packageUids.get(packageName);
        }

        synchronized (TrafficMonitor.class) {
            if (packageUids.containsKey(packageName)) {
                return packageUids.get(packageName);
            } else {
                int uid = -1;
                try {
                    PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
                    uid = pi.applicationInfo.uid;
                    packageUids.put(packageName, uid);
                } catch (PackageManager.NameNotFoundException nnfe) {
                    LOG.warn("PackageName Not Found: " + packageName);
                }
                // The -1 from a missing package is not cached, so the next call asks
                // PackageManager again.
                return uid;
            }
        }
    }

    /**
     * Lists every package that logged a usage event from one hour ago to 2.5 seconds ahead, each
     * once and in first-seen order. The uid comes from getUid and is -1 for a package
     * PackageManager does not know.
     */
    public final List<AppTraffic> queryRecentUsageApps() {
        List<AppTraffic> result = new ArrayList<>();
        Set<String> pkgs = new HashSet<>();
        long now = System.currentTimeMillis();
        long startTime = now - AlarmManager.INTERVAL_HOUR;
        long endTime = now + 2500L;

        UsageEvents events = usageStatsManager.queryEvents(startTime, endTime);
        if (events != null) {
            UsageEvents.Event event = new UsageEvents.Event();
            while (events.hasNextEvent()) {
                if (events.getNextEvent(event)) {
                    String packageName = event.getPackageName();
                    if (!pkgs.contains(packageName)) {
                        pkgs.add(packageName);
                        AppTraffic app = new AppTraffic(packageName);
                        app.uid = getUid(packageName);
                        result.add(app);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reports whether the uid has ever moved bytes. Below 6.0 it sums the TrafficStats counters,
     * which are negative when unsupported, so that case reads as no traffic. From 6.0 on it looks
     * at the uid's mobile and Wi-Fi detail buckets since time 0; a query failure leaves both sums
     * at zero and gives false.
     */
    public final boolean hasTraffic(int uid) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            long download = TrafficStats.getUidRxBytes(uid);
            long upload = TrafficStats.getUidTxBytes(uid);
            return (download + upload > 0L);
        } else {
            NetworkStats mobileNS = null;
            NetworkStats wifiNS = null;
            long mobileBytes = 0L;
            long wifiBytes = 0L;
            try {
                long now = System.currentTimeMillis();
                mobileNS = networkStatsManager.queryDetailsForUid(ConnectivityManager.TYPE_MOBILE,
                        null, 0, now, uid);
                wifiNS = networkStatsManager.queryDetailsForUid(ConnectivityManager.TYPE_WIFI,
                        null, 0, now, uid);
                // Only the last bucket of each network is kept
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                while (mobileNS.hasNextBucket()) {
                    mobileNS.getNextBucket(bucket);
                    mobileBytes = bucket.getTxBytes() + bucket.getRxBytes();
                }

                bucket = new NetworkStats.Bucket();
                while (wifiNS.hasNextBucket()) {
                    wifiNS.getNextBucket(bucket);
                    wifiBytes = bucket.getTxBytes() + bucket.getRxBytes();
                }
            } catch (Exception e) {
                LOG.error(e);
                SharedInstance.getInstance().trackException(e);
            } finally {
                if (mobileNS != null) {
                    mobileNS.close();
                }
                if (wifiNS != null) {
                    wifiNS.close();
                }
            }
            return (mobileBytes + wifiBytes > 0L);
        }
    }

    /**
     * Second half of a round: rereads each app's cumulative counters, halves the growth since the
     * baseline that collectRunningApps set, and stores that as the app's tx and rx. Example: a tx
     * baseline of 10,000 and a reading of 12,000 give 1,000. Negative growth is clamped to 0 on
     * the app but is still added unclamped to the totals passed to updateTraffic. The baselines
     * move forward, the list is sorted, and the same object is returned.
     */
    public NetworkStats2 computeSpeed(NetworkStats2 collected) {
        if (collected == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            long deltaTx = 0L;
            long deltaRx = 0L;
            long tempDownload, tempUpload;
            for (AppTraffic app : collected.apps) {
                int uid = app.uid;
                long uploadBytes = TrafficStats.getUidTxBytes(uid);
                long downloadBytes = TrafficStats.getUidRxBytes(uid);
                tempUpload = (uploadBytes - app.lastTxBytes) / 2L;
                tempDownload = (downloadBytes - app.lastRxBytes) / 2L;
                app.txBytes = (tempUpload >= 0L) ? tempUpload : 0L;
                app.rxBytes = (tempDownload >= 0L) ? tempDownload : 0L;
                deltaTx += tempUpload;
                deltaRx += tempDownload;
                app.lastTxBytes = uploadBytes;
                app.lastRxBytes = downloadBytes;
            }
            Collections.sort(collected.apps);
            updateTraffic(collected, deltaTx, deltaRx);
            return collected;
        }
        long rxBytes;
        long txBytes;
        Pair<SparseLongArray, SparseLongArray> uidTrafficPair = queryUidTraffic();
        SparseLongArray txs = uidTrafficPair.first;
        SparseLongArray rxs = uidTrafficPair.second;

        long rx = 0L;
        long tx = 0L;

        for (AppTraffic app : collected.apps) {
            int uid;
            uid = app.uid;
            // SparseLongArray.get already returns 0 for a missing uid, so each of these lines
            // equals a plain get.
            txBytes = (txs.get(uid) != 0L) ? txs.get(uid) : 0L;
            rxBytes = (rxs.get(uid) != 0L) ? rxs.get(uid) : 0L;

            long txDelta = (txBytes - app.lastTxBytes) / 2L;
            long rxDelta = (rxBytes - app.lastRxBytes) / 2L;

            app.txBytes = (txDelta >= 0L) ? txDelta : 0L;
            app.rxBytes = (rxDelta >= 0L) ? rxDelta : 0L;

            tx += txDelta;
            rx += rxDelta;

            app.lastTxBytes = txBytes;
            app.lastRxBytes = rxBytes;
        }

        Collections.sort(collected.apps);

        // validate with the sum of all traffic
        updateTraffic(collected, tx, rx);

        return collected;
    }

    /**
     * First half of a round: picks candidate apps and records baselines. Below 6.0 it uses running
     * processes and TrafficStats. 6.0 uses running processes plus recently used apps, with
     * cumulative counts from queryUidTraffic. 7.x uses running services plus recent apps. 8.0 and
     * later use recent apps alone. Each branch records the device totals last, so updateTraffic
     * later measures device growth from this point.
     */
    public NetworkStats2 collectRunningApps() {
        NetworkStats2 ns;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ns = new NetworkStats2();
            // Below Android 6.0 per-uid bytes come from TrafficStats
            List<AppTraffic> apps = new ArrayList<>();
            Set<String> added = new HashSet<>();

            List<AndroidAppProcess> procs = AndroidProcesses.getRunningAppProcesses();
            for (AndroidAppProcess proc : procs) {
                String pn = proc.getPackageName();
                // The added set keeps one entry per package even when it has several processes.
                if (isIgnored(pn, proc.uid) || added.contains(pn)) {
                    continue;
                }
                added.add(pn);
                AppTraffic app = new AppTraffic(pn);
                int uid = proc.uid;
                long upload = TrafficStats.getUidTxBytes(uid);
                long download = TrafficStats.getUidRxBytes(uid);
                boolean hasData = hasTraffic(uid);

                app.uid = uid;
                app.hasTraffic = hasData;
                app.lastTxBytes = upload;
                app.lastRxBytes = download;

                app.setLabel(getAppLabel(pn));
                apps.add(app);
            }
            // Only this branch sorts at collection time; the others leave list order to
            // computeSpeed's sort.
            Collections.sort(apps);
            ns.apps = apps;
            ns.lastTxTotal = TrafficStats.getTotalTxBytes();
            ns.lastRxTotal = TrafficStats.getTotalRxBytes();
            return ns;

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Android 6.0 reads per-uid bytes through NetworkStatsManager
            Pair<SparseLongArray, SparseLongArray> pair = queryUidTraffic();
            SparseLongArray txs = pair.first;
            SparseLongArray rxs = pair.second;
            ns = new NetworkStats2();
            List<AppTraffic> apps = new ArrayList<>();
            Set<String> added = new HashSet<>();

            List<AndroidAppProcess> procs = AndroidProcesses.getRunningAppProcesses();
            for (AndroidAppProcess proc : procs) {
                String pn = proc.getPackageName();
                if (isIgnored(pn, proc.uid) || added.contains(pn)) {
                    continue;
                }
                added.add(pn);
                AppTraffic app = new AppTraffic(pn);
                int uid = proc.uid;
                packageUids.put(pn, uid);   // store mapping
                app.uid = uid;
                long tx = txs.get(uid);
                long rx = rxs.get(uid);

                tx = (tx != 0L) ? tx : 0L;
                rx = (rx != 0L) ? rx : 0L;
                boolean hasData = hasTraffic(uid);

                app.hasTraffic = hasData;
                app.lastTxBytes = tx;
                app.lastRxBytes = rx;

                app.setLabel(getAppLabel(pn));
                apps.add(app);
            }

            // Recent apps fill in packages with no running process; they are not passed through
            // isIgnored here, and one whose label lookup fails is dropped.
            List<AppTraffic> recents = queryRecentUsageApps();
            for (AppTraffic app : recents) {
                if (added.contains(app.packageName)) {
                    continue;
                }
                int uid = app.uid;
                long tx = txs.get(uid);
                long rx = rxs.get(uid);
                tx = (tx != 0L) ? tx : 0L;
                rx = (rx != 0L) ? rx : 0L;
                boolean hasData = hasTraffic(uid);
                app.hasTraffic = hasData;
                app.lastTxBytes = tx;
                app.lastRxBytes = rx;
                try {
                    ApplicationInfo info = packageManager.getApplicationInfo(app.packageName, 0);
                    app.setLabel(packageManager.getApplicationLabel(info).toString());
                    apps.add(app);
                } catch (PackageManager.NameNotFoundException nnfe) {
                    LOG.error(nnfe);
                } catch (RuntimeException rte) {
                    LOG.error(rte);
                    SharedInstance.getInstance().trackException(rte);
                }
            }
            ns.apps = apps;
            ns.lastTxTotal = TrafficStats.getTotalTxBytes();
            ns.lastRxTotal = TrafficStats.getTotalRxBytes();
            return ns;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Pair<SparseLongArray, SparseLongArray> pair = queryUidTraffic();
            SparseLongArray txs = pair.first;
            SparseLongArray rxs = pair.second;
            ns = new NetworkStats2();
            List<AppTraffic> apps = new ArrayList<>();
            Set<String> added = new HashSet<>();
            List<ActivityManager.RunningServiceInfo> procs;
            try {
                // Any failure while listing services is logged and treated as an empty list, so
                // the round goes on with recent apps only.
                procs = this.activityManager.getRunningServices(Integer.MAX_VALUE);
            } catch (Exception e) {
                LOG.error(e);
                procs = new ArrayList<>();
            }

            for (ActivityManager.RunningServiceInfo proc : procs) {
                String pn = proc.service.getPackageName();
                int uid = proc.uid;
                if (!isIgnored(pn, uid) && !added.contains(pn)) {
                    added.add(pn);
                    AppTraffic app = new AppTraffic(pn);
                    packageUids.put(pn, uid);   // store mapping
                    app.uid = uid;

                    long tx = txs.get(uid);
                    long rx = rxs.get(uid);
                    tx = (tx != 0L) ? tx : 0L;
                    rx = (rx != 0L) ? rx : 0L;
                    boolean hasData = hasTraffic(uid);

                    app.hasTraffic = hasData;
                    app.lastTxBytes = tx;
                    app.lastRxBytes = rx;
                    try {
                        ApplicationInfo info = packageManager.getApplicationInfo(pn, 0);
                        app.setLabel(packageManager.getApplicationLabel(info).toString());
                        // The app is added only after its label resolves, so a package
                        // PackageManager cannot find is left out.
                        apps.add(app);
                    } catch (PackageManager.NameNotFoundException nnfe) {
                        LOG.error(nnfe);
                    }
                }
            }

            List<AppTraffic> recents = queryRecentUsageApps();
            for (AppTraffic app : recents) {
                String pn = app.packageName;
                int uid = app.uid;
                if (added.contains(pn) || isIgnored(pn, uid)) {
                    continue;
                }
                long tx = txs.get(uid);
                long rx = rxs.get(uid);
                tx = (tx != 0L) ? tx : 0L;
                rx = (rx != 0L) ? rx : 0L;
                boolean hasData = hasTraffic(uid);
                app.hasTraffic = hasData;
                app.lastTxBytes = tx;
                app.lastRxBytes = rx;
                app.setLabel(getAppLabel(pn));
                apps.add(app);
            }
            ns.apps = apps;
            ns.lastTxTotal = TrafficStats.getTotalTxBytes();
            ns.lastRxTotal = TrafficStats.getTotalRxBytes();
            return ns;
        } else {
            Pair<SparseLongArray, SparseLongArray> pair = queryUidTraffic();
            SparseLongArray txs = pair.first;
            SparseLongArray rxs = pair.second;

            ns = new NetworkStats2();
            List<AppTraffic> apps = new ArrayList<>();
            // Recent apps are already unique by package, so no added set is needed here.
            List<AppTraffic> recents = queryRecentUsageApps();
            for (AppTraffic app : recents) {
                String pn = app.packageName;
                int uid = app.uid;
                if (isIgnored(pn, uid)) {
                    continue;
                }
                long tx = txs.get(uid);
                long rx = rxs.get(uid);
                tx = (tx != 0L) ? tx : 0L;
                rx = (rx != 0L) ? rx : 0L;
                boolean hasData = hasTraffic(uid);
                app.hasTraffic = hasData;
                app.lastTxBytes = tx;
                app.lastRxBytes = rx;
                app.setLabel(getAppLabel(pn));
                // Inserting at the head reverses the first-seen order, so the package whose events
                // started latest in the hour comes first.
                apps.add(0, app);
            }
            ns.apps = apps;
            ns.lastTxTotal = TrafficStats.getTotalTxBytes();
            ns.lastRxTotal = TrafficStats.getTotalRxBytes();
            return ns;
        }
    }

    /**
     * True when the package should be left out of a round. A keep-alive package is always left
     * out. Otherwise, unless the always-optimize preference is on, a package seen within the last
     * 300,000 ms is left out. Example: an entry at 1,000,000 read at 1,200,000 is 200,000 apart
     * and is skipped. Read at 1,400,000 it is 400,000 apart, so the entry is removed and the
     * package counts again.
     */
    public final boolean isIgnored(final String pn, int uid) {
        if (appFilter.shouldKeepAlive(pn, uid)) { // Whitelist
            return true;
        }

        boolean passed = true;
        if (!AppPrefs.isAlwaysOptimizeEnabled(this.context)) {
            if (lastActiveTimes.containsKey(pn)) {
                long now = SystemClock.elapsedRealtime();
                long last = lastActiveTimes.get(pn);
                if (now - last > 300000L) { // 5min = 5 * 60 * 1000
                    lastActiveTimes.remove(pn);
                    passed = true;
                } else {
                    passed = false;
                }
            }
        }
        return !passed;
    }

    /**
     * One monitoring loop bound to the generation it was created with; it reads the outer
     * monitor's fields on each round.
     */
    public class MonitorThread extends Thread {
        public long generation;

        public MonitorThread(long generation) {
            this.generation = generation;
        }

        @Override
        public void run() {
            while (generation == monitorId) {
                NetworkStats2 collected = null;
                // Without usage access, collected stays null; computeSpeed is skipped and the
                // event carries an empty label.
                if (TrafficMonitor.canQueryStats(TrafficMonitor.this)) {
                    collected = collectRunningApps();
                }

                try {
                    // The four-second sleep is the sampling window; the division by 4 below turns
                    // bytes per window into bytes per second.
                    Thread.sleep(4L * DateUtils.SECOND_IN_MILLIS);
                } catch (InterruptedException ie) {
                    // An interrupt is only logged; the loop ends only when monitorId changes.
                    LOG.error(ie);
                }

                try {
                    long rx, tx;
                    rx = TrafficStats.getTotalRxBytes();
                    tx = TrafficStats.getTotalTxBytes();

                    if (TrafficMonitor.canQueryStats(TrafficMonitor.this)) {
                        collected = computeSpeed(collected);
                    }

                    String label = "";
                    if (collected != null && !CommonUtils.isEmptyCollection(collected.apps)) {
                        // The event is labelled with whichever app is first after sorting and
                        // reconciliation.
                        label = collected.apps.get(0).label;
                    }

                    // Device growth since the previous round is averaged over the window. Example:
                    // rx rising by 8,000 bytes since the last round gives 2,000 bytes per second.
                    currentSpeed = new NetworkSpeedEvent((rx - lastRxBytes) / 4L,
                            (tx - lastTxBytes) / 4L,
                            label);

                    EventBus.getDefault().post(currentSpeed);
                    // The totals are saved only after a successful post, so a failed round is
                    // folded into the next round's measurement.
                    lastRxBytes = rx;
                    lastTxBytes = tx;
                } catch (Exception e) {
                    LOG.error(e);
                    SharedInstance.getInstance().trackException(e);
                }
            }
            LOG.debug("stopMonitorNetwork");
        }
    }
}
