/*
 * Reacts to package change events, but only while the realtime monitor flag is on. A new install
 * is first checked against the ignore list, then scanned on its own through the shared ScanManager
 * scanner on the calling thread. The outcome is posted to a Handler as either a threat alert or a
 * safe toast. Updates are only counted in preferences; from the fifth update on, each one posts a
 * notification with the running count. Removals do nothing.
 */
package app.antivirus.realtime;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import app.antivirus.model.IgnoredApp;
import app.util.appchange.NewAppHintRegistry.AppChangeListener;
import app.virusscan.ScanManager;
import app.virusscan.VirusScanner;
import app.common.scan.engine.callback.ScanListener;
import app.core.Logger;
import app.tracking.AnalyticsTracker;
import com.jalmetix.boost.common.avengine.model.ScanResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UpgradedAppChecker implements AppChangeListener {
    public static final Logger LOG = Logger.create(UpgradedAppChecker.class);
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this checker, so the
     * posted runnables run on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Callback passed to scanPackages. It logs status text, never asks to cancel, ignores
     * per-result events, and sends an analytics event on any progress report with at least one
     * result.
     */
    public final ScanListener scanCallback = new ScanListener() {
        @Override
        public void onStatus(String status) {
            UpgradedAppChecker.LOG.debug(status);
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void onResultFound(ScanResult result, int index) {
        }

        @Override
        public void onProgress(int maxProgress, int progress, int resultCount) {
            if (resultCount > 0) {
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                new HashMap<>().put("count", String.valueOf(resultCount));
                tracker.trackEvent();
            }
        }
    };


    @Override
    public boolean onAppInstalled(Context context, String packageName, boolean newInstall) {
        boolean isEnabled = AntivirusPrefs.isRealtimeMonitorEnabled(context);
        if (isEnabled) {
            IgnoreAppStore ignoreAppStore = IgnoreAppStore.getInstance(context);

            Iterator fIterator = ignoreAppStore.getIgnoredApps().iterator();

            boolean ignoredApp = false;
            while (true) {
                if (!fIterator.hasNext()) break;

                IgnoredApp app = (IgnoredApp) fIterator.next();
                // Matching ignores case, so a stored com.Example.App also skips com.example.app.
                // The loop stops at the first match.
                if (app.packageName.equalsIgnoreCase(packageName)) {
                    ignoredApp = true;
                    break;
                }
            }
            if (ignoredApp) {
                LOG.debug("ignored this app: " + packageName);
                return false;
            } else {
                ScanManager scanManager = ScanManager.getInstance(context);
                VirusScanner virusScanner = scanManager.scanner;
                PackageManager packageManager = virusScanner.context.getPackageManager();
                PackageInfo packageInfo = null;
                try {
                    // GET_SIGNATURES makes the returned PackageInfo include signing certificates
                    // for the scanner.
                    int flags = PackageManager.GET_SIGNATURES;
                    packageInfo = packageManager.getPackageInfo(packageName, flags);
                } catch (PackageManager.NameNotFoundException e) {
                    VirusScanner.log.error(e);
                } catch (Exception e) {
                    VirusScanner.log.error(e);
                }

                List<PackageInfo> packageInfoList = Collections.singletonList(packageInfo);
                // Scans synchronously with a one-element list; only the first result, if any, is
                // examined.
                List<ScanResult> scanResultList = virusScanner.scanPackages(scanCallback, packageInfoList);

                ScanResult scanResult = null;
                if (!scanResultList.isEmpty()) {
                    scanResult = scanResultList.get(0);
                }
                // An alert needs kind 2 and a count above 5; for example, count 6 alerts. Kind 2
                // with count 5 or less posts the safe toast instead. Any other kind, or no result,
                // posts nothing and falls through to false.
                if (scanResult != null && scanResult.kind == 2) {
                    if (scanResult.count > 5) {
                        handler.post(new RealtimeThreatAlertRunnable(this, context, scanResult));
                        return true;
                    } else {
                        handler.post(new SafeAppToastRunnable(this, context, packageName));
                        return false;

                    }

                }
            }
        }

        return false;
    }

    @Override
    public boolean onAppUpdated(Context context, String packageName, boolean newInstall) {
        boolean isEnabled = AntivirusPrefs.isRealtimeMonitorEnabled(context);

        if (isEnabled) {
            // The counter persists across calls and is only incremented here. For example, a
            // stored 4 becomes 5, which meets the threshold and posts the notifier with 5; later
            // updates post 6, 7 and so on.
            int countBefore = AntivirusPrefs.PREFS.getInt(context, "upgraded_non_scanned_apps_count", 0);
            int count = countBefore + 1;
            AntivirusPrefs.PREFS.setInt(context, "upgraded_non_scanned_apps_count", count);
            if (count >= 5) {
                handler.post(new UpgradedAppNotifier(this, context, count));
            }
        }

        return false;
    }

    @Override
    public boolean onAppRemoved(Context context, String packageName, boolean newInstall) {
        // Removals are ignored and always return false.
        return false;
    }


}
