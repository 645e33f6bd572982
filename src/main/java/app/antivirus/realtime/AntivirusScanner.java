/*
 * Receives results from the scan engine through scanCallback and sorts each reported threat into a
 * virus or malware list by scan phase. It pushes progress, labels and counts to the main
 * presenter's callback and view. Engine results are reposted to handler, so list updates and view
 * calls happen on the thread that built the scanner. The summary shares the list instances, so the
 * small Runnable tasks in this package can read counts from it later. Each use of listener here
 * casts it to AntivirusMainPresenter.ScannerCallback, so any other type fails with a cast error.
 */
package app.antivirus.realtime;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import com.jalmetix.boost.antivirus.ui.presenter.AntivirusMainPresenter;
import com.jalmetix.boost.common.avengine.model.ScanResult;

import com.jalmetix.boost.antivirus.model.RiskItem;
import com.jalmetix.boost.antivirus.model.SafeItem;
import com.jalmetix.boost.antivirus.model.SuggestionItem;

import app.antivirus.model.ExtraItem;
import app.antivirus.model.InfoItem;
import app.antivirus.model.ScanItem;
import app.antivirus.model.ScanSummary;
import app.antivirus.model.ThreatItem;
import app.boost.view.scan.ScanView2;
import app.virusscan.ScanManager;
import app.virusscan.engine.core.callback.ScanEngineCallback;
import app.core.Logger;
import app.tracking.AnalyticsTracker;
import app.util4.AppUtils;
import support.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AntivirusScanner {
    public static final Logger LOG = Logger.getLogger(AntivirusScanner.class);

    // Handlers
    public Handler handler;

    public Context context;
    public ScanListener listener;

    // Scan core engine;
    public volatile boolean stopped = false;
    public ScanManager scanManager;
    public Set<String> ignoredPackages;

    // Records of the Scan;
    public ScanSummary summary;
    /**
     * Its size is what the report tasks show as the scan count, with extra items added in one of
     * them.
     */
    public List<ScanItem> allApps;
    public List<ScanItem> virusList;
    public List<ScanItem> malwareList;
    public List<InfoItem> infoList;
    public List<ExtraItem> extraList;

    // Items of the result screen and the result itself
    public com.jalmetix.boost.antivirus.model.ScanResult scanResult = new com.jalmetix.boost.antivirus.model.ScanResult();
    public List<RiskItem> riskThreats = new ArrayList<>();
    public List<SuggestionItem> suggestionThreats = new ArrayList<>();
    public List<SafeItem> safeThreats = new ArrayList<>();

    public AntivirusScanner(Context context) {
        this.context = context;
        this.scanManager = ScanManager.getInstance(context.getApplicationContext());
        // A Handler built this way binds to the Looper of the constructing thread, so the
        // constructor must run on a thread that has a Looper; every posted result runs there.
        handler = new Handler();
        ignoredPackages = new HashSet<>();

        summary = new ScanSummary();
        allApps = new ArrayList<>();
        this.virusList = new ArrayList<>();
        this.malwareList = new ArrayList<>();
        this.infoList = new ArrayList<>();
        this.extraList = new ArrayList<>();

        // The summary keeps references to these same lists rather than copies, so items added
        // later in onResultFound appear in it.
        summary.allApps = allApps;
        this.summary.virusList = this.virusList;
        this.summary.malwareList = this.malwareList;
        this.summary.infoList = this.infoList;
        this.summary.extraList = extraList;
    }

    public final ScanEngineCallback scanCallback = new ScanEngineCallback() {
        @Override
        public boolean isCancelled() {
            // The engine polls this to stop early; because stopped is volatile, a write from
            // another thread is seen here.
            return stopped;
        }

        @Override
        public void onStatus(String status) {
            StringUtils.logConcat("==> onScanError, e: ", status, LOG);
        }

        @Override
        public void onProgress(int total, int progress, int count) {
            if (count > 0) {
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                Map<String, String> tables = new HashMap<>();
                tables.put("count", String.valueOf(count));
                tracker.sendEvent();
            }
        }

        @Override
        public void onResultFound(final ScanResult scanResult, final int total) {

            // scale the engine progress to the range 10..100
            final int percent = (int) (0.9f * total) + 10;
            // percent is computed on the engine thread; for example, total 0 gives 10, 50 gives 55
            // and 100 gives 100. Posting moves list changes and view work onto the handler's
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        if (scanResult != null) {
                            String label = null;

                            label = scanResult.name;
                            String appName = AppUtils.getAppName(context, label);
                            if (!TextUtils.isEmpty(appName)) {
                                // Produces "appName: name" when an app name resolves for the
                                // scanned package, and otherwise just the raw name.
                                label = appName + ": " + label;
                            }
                            ((AntivirusMainPresenter.ScannerCallback) listener).onScanProgress(percent, label);

                            // Only results with kind 2 and a count above 5 are recorded as
                            // threats; all other results only move the progress.
                            if (scanResult.kind == 2) {

                                if (scanResult.count > 5) {

                                    LOG.info(StringUtils.messageBuilder("find threat virus or malware ").append(scanResult.count).toString());

                                    //refresh result view
                                    String type = scanResult.detail;
                                    String virusLabel = scanResult.label;
                                    Drawable icon = null;
                                    PackageManager pm = context.getPackageManager();
                                    try {
                                        // If the package cannot be found, icon stays null, but the
                                        // threat is still recorded.
                                        icon = pm.getPackageInfo(scanResult.name, 0).applicationInfo.loadIcon(pm);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    ThreatItem item = new ThreatItem(scanResult.name, type, virusLabel, icon, 2);

                                    // total decides the list: up to 50 is the virus phase and
                                    // above 50 the malware phase. For example, a hit at total 72
                                    // goes to malwareList and riskPackages.
                                    if (total <= 50) {
                                        virusList.add(item);
                                        AntivirusScanner.this.scanResult.virusPackages.add(scanResult.name);
                                        ScanView2 view = ((AntivirusMainPresenter.ScannerCallback) listener).presenter.view;
                                        if (view != null) {
                                            view.showVirusCount(virusList.size());
                                        }
                                    } else {
                                        malwareList.add(item);
                                        AntivirusScanner.this.scanResult.riskPackages.add(scanResult.name);
                                        ScanView2 view = ((AntivirusMainPresenter.ScannerCallback) listener).presenter.view;
                                        if (view != null) {
                                            view.showMalwareCount(malwareList.size());
                                        }
                                    }

                                    ((AntivirusMainPresenter.ScannerCallback) listener).onRealTimeCountUpdated(summary.getVirusCount(), summary.getMalwareCount());
                                }

                            }

                            // the virus phase ends at 50, the malware phase at 100
                            if (total == 50) {
                                LOG.info(StringUtils.messageBuilder("found virus size: ").append(virusList.size()).toString());
                                ScanView2 view = ((AntivirusMainPresenter.ScannerCallback) listener).presenter.view;
                                if (view != null) {
                                    view.showVirusScanResult(virusList.size());
                                    // 55 equals percent at total 50, so the bar stays in step with
                                    // onScanProgress when the malware phase begins.
                                    view.showProgress(55);
                                }
                                ScanView2 nextView = ((AntivirusMainPresenter.ScannerCallback) listener).presenter.view;
                                if (nextView != null) {
                                    nextView.showMalwareScanStart();
                                }
                            } else if (total == 100) {
                                LOG.info(StringUtils.messageBuilder("found malware size: ").append(malwareList.size()).toString());
                                ScanView2 view = ((AntivirusMainPresenter.ScannerCallback) listener).presenter.view;
                                if (view != null) {
                                    view.showMalwareScanResult(malwareList.size());
                                    view.showProgress(100);
                                }
                            }

                        } else {
                            ((AntivirusMainPresenter.ScannerCallback) listener).onScanProgress(percent, null);
                        }
                    }
                }
            });
        }
    };

    /** call back interface of scan progress and result */
    public interface ScanListener {
        void onScanProgress(int passedTime, int progress);

        void onScanStatus(int count, String message);
    }
}
