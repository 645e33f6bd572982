/*
 * Finishes a scan in the UI, and only when a listener is set. It pushes the final progress value
 * and scan count to the presenter's view, then reports the total app count and the summary count
 * to the callback. Last, it switches the view to its cleaning state. Each read of the view is
 * null-checked on its own, so a missing view skips only the UI calls, not the callback.
 */
package app.antivirus.realtime;

import app.antivirus.ui.contract.AntivirusMainView;

import com.jalmetix.boost.antivirus.ui.presenter.AntivirusMainPresenter;

public class ScanCompleteRunnable implements Runnable {
    public final AntivirusScanner owner;

    public ScanCompleteRunnable(AntivirusScanner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final AntivirusScanner scanner = owner;
        if (scanner.listener != null) {
            // The progress value is set to the full app list size, so the bar reads complete.
            final int allAppsCount = scanner.allApps.size();
            AntivirusMainView view = ((AntivirusMainPresenter.ScannerCallback) scanner.listener).presenter.view;
            if (view != null) {
                view.setProgressValue(allAppsCount);
                view.setScanCount(10);
            }

            ((AntivirusMainPresenter.ScannerCallback) owner.listener).onScanFinished(owner.allApps.size(), owner.summary.getCount());
            AntivirusMainView cleaningView = ((AntivirusMainPresenter.ScannerCallback) owner.listener).presenter.view;
            if (cleaningView != null) {
                cleaningView.showCleaning();
            }
        }
    }

}
