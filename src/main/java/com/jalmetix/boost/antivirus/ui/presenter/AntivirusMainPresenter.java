/*
 * Runs a device scan and then leads the user through its findings. showScanning creates an
 * AntivirusScanner and runs the scan on a new thread. The thread collects risk items (types 0–1),
 * a suggestion (type 3) and safe items (types 4–7) around a package scan, and posts a notice to
 * the scanner's handler at each stage. The scanner's listener passes progress to the view and,
 * when the scan finishes, builds a ScanResult for it. showApps then fixes the risk and suggestion
 * items it can, and queues type-2 items, which uninstallNextThreat hands to the view one at a
 * time. cancelTasks detaches the listener and flags both the scanner and its engine as cancelled.
 */
package com.jalmetix.boost.antivirus.ui.presenter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.DrawableRes;
import app.StringResources;
import app.antivirus.model.ScanItem;
import app.antivirus.model.ThreatItem;
import app.antivirus.realtime.AntivirusPrefs;
import app.boost.core.antivirus.model.MalwareThreat;
import app.antivirus.realtime.AntivirusScanner;
import app.antivirus.realtime.ClipboardPrivacyRunnable;
import app.antivirus.realtime.IgnoreAppStore;
import app.boost.main.antivirus.business.RiskScanFinishedRunnable;
import app.antivirus.realtime.ScanCompleteRunnable;
import app.boost.main.antivirus.business.ScanStartedRunnable;
import app.boost.main.antivirus.business.SuggestionFoundRunnable;
import app.boost.main.antivirus.business.SuggestionScanFinishedRunnable;
import app.antivirus.model.IgnoredApp;
import com.jalmetix.boost.antivirus.model.SafeItem;
import com.jalmetix.boost.antivirus.model.RiskItem;
import com.jalmetix.boost.antivirus.model.ScanResult;
import com.jalmetix.boost.antivirus.model.AppItem;
import com.jalmetix.boost.antivirus.model.SuggestionItem;
import app.boost.view.scan.AppListView;
import app.boost.view.scan.ScanView2;
import app.antivirus.scan.adapter.RiskThreatSection;
import app.antivirus.scan.adapter.ScanSection;
import app.antivirus.scan.adapter.SuggestionThreatSection;
import app.charge.monitor.LanriLor;
import app.clipboard.manager.ClipboardMonitor;
import app.boost.main.virusscan.engine.core.impl.ScanEngineImpl;
import app.core.Logger;
import app.tracking.AnalyticsTracker;
import common.ui.mvp.presenter.BasePresenter;
import app.util4.AppUtils;
import app.common.extra.util.PlatformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AntivirusMainPresenter extends BasePresenter<ScanView2> implements AppListView {
    public static final Logger logger = Logger.getLogger(AntivirusMainPresenter.class);

    /**
     * The item last handed to the view or clicked; onScanCompleted checks whether its package is
     * still installed.
     */
    public AppItem currentThreat;
    /**
     * Queue of type-2 risk items built by showApps and consumed from the front; it is null until
     * showApps first runs.
     */
    public List<AppItem> pendingThreats;

    /**
     * The scan in progress, null before showScanning and after cancelTasks;
     * ScannerCallback.onScanFinished does nothing while it is null.
     */
    public AntivirusScanner scanner;

    /**
     * Its two overrides match the base class's bodies; onScanFinished and the other callbacks come
     * unchanged from ScannerCallback.
     */
    public final AntivirusScanner.ScanListener scanListener = new ScannerCallback(this) {

	    @Override
	    public void onScanProgress(int passedTime,int progress) {
        ScanView2 view = AntivirusMainPresenter.this.view;
        if (view == null) {
            return;
        }
        view.setProgressAndTotal(passedTime, progress);
    }

	    @Override
	    public void onScanStatus(int count, String message) {
        ScanView2 view = AntivirusMainPresenter.this.view;
        if (view == null) {
            return;
        }
        view.setScanCount(count);
        if(!TextUtils.isEmpty(message))
        {
            view.showMessage(message);
        }
    }
};

    @Override
    public void showScanning() {
        ScanView2 view = this.view;
        if (view == null) {
            return;
        }

        scanner = new AntivirusScanner(view.getContext());
        scanner.listener = scanListener;
        final AntivirusScanner startedScanner = scanner;

        new Thread(new Runnable() {
            @Override
            public void run() {
	            // Uses the scanner created above for this scan, not whichever one the field
	            // holds when the thread starts.
	            AntivirusScanner scanner = startedScanner;
	            Context context = scanner.context;
	            // Ignored packages are loaded before anything else, so the package filter further
	            // down can leave them out.
	            for (IgnoredApp ignoredApp : IgnoreAppStore.getInstance(context).getIgnoredApps()) {
		            AntivirusScanner.LOG.info("IgnoreApp: " + ignoredApp.packageName);
		            scanner.ignoredPackages.add(ignoredApp.packageName);
	            }
	            scanner.handler.post(new ScanStartedRunnable(scanner));
	            try {
		            // Waits two seconds after the start notice; an interrupt is only logged and
		            // the scan goes on.
		            Thread.sleep(2000L);
	            } catch (InterruptedException e) {
		            AntivirusScanner.LOG.error(e);
	            }
	            // Realtime monitoring being off is reported as a type-0 risk, which showApps fixes
	            // by turning it back on.
	            if (!AntivirusPrefs.isRealtimeMonitorEnabled(context)) {
		            RiskItem threat = new RiskItem(context.getString(StringResources.text_realtime_protection),
				            context.getString(StringResources.text_realtime_protection_details),
				            DrawableRes.ic_vector_realtime_protection_risk, 0);
		            scanner.riskThreats.add(threat);
	            }
	            // A monitored clipboard that holds text becomes a type-1 risk, which showApps
	            // fixes by clearing the clipboard.
	            if (ClipboardMonitor.getInstance(context).isMonitoringEnabled()
			            && !TextUtils.isEmpty(ClipboardMonitor.getInstance(context).getClipText())) {
		            RiskItem threat = new RiskItem(context.getString(StringResources.text_clipboard_privacy),
				            context.getString(StringResources.desc_clipboard_privacy),
				            DrawableRes.ic_vector_clipboard_risk, 1);
		            scanner.riskThreats.add(threat);
		            scanner.handler.post(new ClipboardPrivacyRunnable(scanner));
	            }
	            scanner.handler.post(new RiskScanFinishedRunnable(scanner));
	            // A type-3 suggestion is added only when the platform feature exists and LanriLor
	            // is not yet enabled; showApps passes it to onAppChecked.
	            if (PlatformUtils.isFeatureAvailable() && !LanriLor.getInstance(context).isEnabled()) {
		            scanner.suggestionThreats.add(new SuggestionItem(context.getString(StringResources.charge_monitor),
				            context.getString(StringResources.text_charge_monitor_enable_suggestion),
				            DrawableRes.ic_vector_charge_monitor_suggestion, 3));
		            scanner.handler.post(new SuggestionFoundRunnable(scanner));
	            }
	            scanner.handler.post(new SuggestionScanFinishedRunnable(scanner));

	            // Skip system apps, this app and ignored apps
	            List<PackageInfo> installedPackages = context.getPackageManager()
			            .getInstalledPackages(PackageManager.GET_SIGNATURES);
	            // The list is filtered in place, so i is stepped back after each removal. For
	            // example, removing index 2 of 5 moves the old index 3 to 2, and the next pass
	            // reads index 2 again instead of skipping it.
	            for (int i = 0; i < installedPackages.size(); i++) {
		            PackageInfo info = installedPackages.get(i);
		            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
				            || context.getPackageName().equalsIgnoreCase(info.applicationInfo.packageName)
				            || scanner.ignoredPackages.contains(info.packageName)) {
			            installedPackages.remove(info);
			            i--;
		            }
	            }
	            // Only the filtered packages are scanned, and the findings come back through
	            // scanCallback.
	            scanner.scanManager.scanner.scanPackages(scanner.scanCallback, installedPackages);
	            // The scan's results reach scanResult through handler posts; wait until those have run.
	            final CountDownLatch posted = new CountDownLatch(1);
	            // This thread blocks until the handler has run the countDown post, so scanResult
	            // is read only after that point.
	            scanner.handler.post(posted::countDown);
	            try {
		            posted.await();
	            } catch (InterruptedException e) {
		            AntivirusScanner.LOG.error(e);
	            }

	            ScanResult result = scanner.scanResult;
	            int total = result.virusPackages.size() + result.riskPackages.size();
	            // The analytics event is sent only when at least one package was flagged; for
	            // example, 1 virus and 2 risk packages give a total of 3.
	            if (total > 0) {
		            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
		            new HashMap<String, String>().put("count", String.valueOf(total));
		            tracker.sendEvent();
	            }
	            ScanResult finalResult = scanner.scanResult;
	            // With nothing flagged, the safe item shows the count of every installed package
	            // from getInstalledPackages(0), system apps included, not just the filtered list.
	            if (finalResult.virusPackages.size() + finalResult.riskPackages.size() == 0) {
		            SafeItem threat = new SafeItem(context.getString(StringResources.text_no_viruses_detected),
				            context.getString(StringResources.text_no_viruses_detected_details,
						            context.getPackageManager().getInstalledPackages(0).size()),
				            DrawableRes.ic_vector_no_viruses_detected, 4);
		            scanner.safeThreats.add(threat);
	            }
	            // The counterpart of the clipboard risk above; the clipboard text is read again at
	            // this point.
	            if (ClipboardMonitor.getInstance(context).isMonitoringEnabled()
			            && TextUtils.isEmpty(ClipboardMonitor.getInstance(context).getClipText())) {
		            scanner.safeThreats.add(new SafeItem(context.getString(StringResources.text_clipboard_clean),
				            context.getString(StringResources.text_clipboard_clean_details),
				            DrawableRes.ic_vector_clipboard_clean, 5));
	            }
	            // The counterpart of the type-3 suggestion: the feature exists and LanriLor is
	            // already enabled.
	            if (PlatformUtils.isFeatureAvailable() && LanriLor.getInstance(context).isEnabled()) {
		            SafeItem threat = new SafeItem(context.getString(StringResources.text_charge_monitor_enabled),
				            context.getString(StringResources.text_charge_monitor_enabled_details),
				            DrawableRes.ic_vector_charge_monitor_safe, 6);
		            scanner.safeThreats.add(threat);
	            }
	            // The counterpart of the type-0 risk.
	            if (AntivirusPrefs.isRealtimeMonitorEnabled(context)) {
		            SafeItem threat = new SafeItem(context.getString(StringResources.text_realtime_scan_enabled),
				            context.getString(StringResources.text_realtime_scan_enabled_details),
				            DrawableRes.ic_vector_realtime_protection_safe, 7);
		            scanner.safeThreats.add(threat);
	            }
	            // The last post of the scan thread, made after all safe items have been added.
	            scanner.handler.post(new ScanCompleteRunnable(scanner));
            }
        }).start();
    }

    @Override
    public void hideScanning() {
        // Hands the view the next queued threat, and only logs once the queue is empty or was
        // never built.
        boolean hasBatchApps = uninstallNextThreat();
        if (!hasBatchApps) {
            logger.info("uninstall batch apps finished");
        }
    }

    @Override
    public void cancelTasks() {
        // The listener is cleared first, so no later progress or finish callback reaches the view.
        // The cast assumes the engine is a ScanEngineImpl and throws ClassCastException for any
        // other engine.
        AntivirusScanner scanner = this.scanner;
        if (scanner != null) {
	        scanner.listener = null;
	        scanner.stopped = true;
	        ScanEngineImpl engine = (ScanEngineImpl) scanner.scanManager.scanner.engine;
	        ScanEngineImpl.logger.info("==> cancel");
	        engine.state.cancelled = Boolean.TRUE;
	        this.scanner = null;
        }
    }

    @Override
    public void onAppStarted(AppItem threat) {
        ScanView2 view = this.view;
        if (view == null) {
            return;
        }
        // Turning realtime monitoring on is the fix for the type-0 risk; the item is then shown as
        // handled.
        AntivirusPrefs.setRealtimeMonitorEnabled(view.getContext(), true);
        view.showAppItem(threat);
    }

	@Override
	public void onAppClicked(AppItem threat) {
		ScanView2 v = this.view;
		if (v == null) {
			return;
		}
		// Remembered so that onScanCompleted can later show the item once its package is gone.
		currentThreat = threat;

		v.removeAppItem(threat);
	}

	@Override
    public void onAppChecked(AppItem threat) {
        ScanView2 view = this.view;
        if (view == null) {
            return;
        }

        // Calling enableLanriLor is the fix for the type-3 suggestion built in showScanning.
        LanriLor.getInstance(view.getContext()).enableLanriLor();
        view.showAppItem(threat);
    }

    @Override
    public void onAppIgnored(AppItem threat) {
        ScanView2 view = this.view;
        if (view == null) {
            return;
        }

        // Clearing the clipboard is the fix for the type-1 clipboard risk.
        ClipboardMonitor.getInstance(view.getContext()).clearClipboard();
        view.showAppItem(threat);
    }

    @Override
    public void onAppDetailsShown(AppItem threat) {
        ScanView2 view = this.view;
        if (view == null) {
            return;
        }
        view.showAppItem(threat);
    }

    @Override
    public void onAppRemoved(final AppItem threat) {
        final ScanView2 view = this.view;
        if (view == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
	            // The store is written on its own thread; the view is updated at once without
	            // waiting for that write.
	            IgnoreAppStore.getInstance(view.getContext()).addIgnoredApp(new IgnoredApp(threat.packageName));
            }
        }).start();

        view.showAppItem(threat);
    }

    @Override
    public void onScanCompleted() {
        ScanView2 view = this.view;
        if (view == null) {
            return;
        }

        // Acts only when a threat with a package name is pending, and shows it only if AppUtils
        // reports the package is no longer installed.
        if (currentThreat != null && !TextUtils.isEmpty(currentThreat.packageName)) {
            logger.info("==> currentUninstallThreatData is not null");
            if (!AppUtils.isPackageInstalled(view.getContext(), currentThreat.packageName)) {
                view.showAppItem(currentThreat);
            }
        }
    }

    @Override
    public void showApps(List<ScanSection> sections) {
	    pendingThreats = new ArrayList<>();

	    // Assumes section 0 is the risk section and section 1 the suggestion section; any other
	    // order fails the casts.
	    RiskThreatSection riskSection = (RiskThreatSection) sections.get(0);
	    AppItem clipboardThreat = null;
	    AppItem realtimeMonitorThreat = null;

	    if (riskSection.getItemCount() != 0) {
		    // type 1: clipboard privacy, type 0: realtime protection
		    for (RiskItem threat : riskSection.threats) {
			    // When several risks share type 0 or type 1, the last one in the section wins;
			    // type-2 items are all queued in order.
			    if (threat.type == 1) {
				    clipboardThreat = threat;
			    } else if (threat.type == 0) {
				    realtimeMonitorThreat = threat;
			    } else if (threat.type == 2) {
				    pendingThreats.add(threat); // uninstall app
			    }
		    }
	    }

	    SuggestionThreatSection suggestionSection = (SuggestionThreatSection) sections.get(1);
	    for (SuggestionItem threat : suggestionSection.threats) {
		    // Every type-3 suggestion is applied without asking the user.
		    if (threat.type == 3) {
			    this.onAppChecked(threat);
		    }
	    }

	    if (clipboardThreat != null) {
		    this.onAppIgnored(clipboardThreat);
	    }

	    // Does the same as onAppStarted, but skips the action entirely while no view is attached.
	    if (realtimeMonitorThreat != null) {
		    ScanView2 view = this.view;
		    if (view != null) {
			    AntivirusPrefs.setRealtimeMonitorEnabled(view.getContext(), true);
			    view.showAppItem(realtimeMonitorThreat);
		    }
	    }

	    // With apps to remove, the first one is handed over now and the rest follow through
	    // hideScanning. With none, the view is only set to loading.
	    if (!pendingThreats.isEmpty()) {
		    uninstallNextThreat();
	    } else {
		    ScanView2 view = this.view;
		    if (view == null) {
			    return;
		    }

		    view.setLoading(true);
	    }
    }

	public final boolean uninstallNextThreat() {
		// Returns true whenever the queue is non-empty, even with no view. In that case the item
		// stays queued, so a later call offers it again.
		if (pendingThreats != null && pendingThreats.size() > 0) {
			AppItem nextThreat = pendingThreats.get(0);

			ScanView2 v = this.view;
			if (v != null) {
				// remove(Object) drops the first equal element, which here is the item just read
				// from index 0.
				pendingThreats.remove(nextThreat);
				v.addAppItem(nextThreat);
				currentThreat = nextThreat;
			}

			return true;
		}

		return false;
	}


	/**
	 * Removes a threat the user dismissed from the result list.
	 */
	public void cancelThreat(AppItem threat) {
		ScanView2 v = this.view;
		if (v == null) {
			return;
		}
		// Only the view changes; the item is not added to the ignore store.
		v.showAppItem(threat);
	}

	/**
	 * The scanner's listener of this presenter; at the end of the scan it hands the collected
	 * items to the view as the scan result.
	 */
	public static class ScannerCallback implements AntivirusScanner.ScanListener {
		/**
		 * The presenter whose view and scanner each callback reads fresh, so a detached view or a
		 * cancelled scan makes the callbacks do nothing.
		 */
		public final AntivirusMainPresenter presenter;

		public ScannerCallback(AntivirusMainPresenter presenter) {
			this.presenter = presenter;
		}

	    @Override
	    public void onScanProgress(int passedTime, int progress) {
	        ScanView2 view = presenter.view;
	        if (view != null) {
	            view.setProgressAndTotal(passedTime, progress);
	        }
	    }

	    @Override
	    public void onScanStatus(int count, String message) {
	        ScanView2 view = presenter.view;
	        if (view != null) {
	            view.setScanCount(count);
	            if (!TextUtils.isEmpty(message)) {
	                view.showMessage(message);
	            }
	        }
	    }

	    /**
	     * Progress of the app scan in percent, with the label of the app just scanned (or null).
	     */
	    public void onScanProgress(int percent, String label) {
	        ScanView2 view = presenter.view;
	        if (view != null) {
	            view.setScanPercent(percent);
	            if (!TextUtils.isEmpty(label)) {
	                view.showMessage(label);
	            }
	        }
	    }

	    /**
	     * The threats found so far: viruses and malware.
	     */
	    public void onRealTimeCountUpdated(int virusCount, int malwareCount) {
	        ScanView2 view = presenter.view;
	        if (view != null) {
	            view.setAppCount(virusCount + malwareCount);
	        }
	    }

		public void onScanFinished(int appCount, int threatCount) {
			AntivirusScanner scanner = presenter.scanner;
			ScanView2 view = presenter.view;
			// A cancelled scan (scanner nulled) or a detached view drops the result entirely.
			if (scanner == null || view == null) {
				return;
			}
			logger.info("==> onScanFinished, apps: " + appCount + ", threats: " + threatCount);
			view.setTotalSize(appCount);
			ScanResult result = scanner.scanResult;
			// All five lists are cleared first, so a repeated finish call rebuilds them instead of
			// appending duplicates.
			result.riskList1.clear();
			result.riskList2.clear();
			result.riskList3.clear();
			result.suggestionItems.clear();
			result.safeItems.clear();
			// Viruses first, then malware, then unsafe settings.
			for (ScanItem item : scanner.virusList) {
				result.riskList1.add(toThreat(item));
			}
			for (ScanItem item : scanner.malwareList) {
				result.riskList2.add(toThreat(item));
			}
			result.riskList3.addAll(scanner.riskThreats);
			result.suggestionItems.addAll(scanner.suggestionThreats);
			result.safeItems.addAll(scanner.safeThreats);
			view.showResult(result);
		}

		/**
		 * A ThreatItem keeps its virus name, detail and icon. Any other ScanItem keeps only its
		 * package name, with null for name and detail.
		 */
		public static RiskItem toThreat(ScanItem item) {
			if (item instanceof ThreatItem) {
				ThreatItem threatItem = (ThreatItem) item;
				MalwareThreat threat = new MalwareThreat(threatItem.packageName, threatItem.virusName, threatItem.detail);
				threat.icon = threatItem.icon;
				return threat;
			}
			return new MalwareThreat(item.packageName, null, null);
		}
	}
}
