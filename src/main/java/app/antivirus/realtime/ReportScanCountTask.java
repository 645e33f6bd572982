package app.antivirus.realtime;

import com.jalmetix.boost.antivirus.ui.presenter.AntivirusMainPresenter$ScanCallback;

import app.boost.view.scan.ScanView2;

/**
 * Pushes the number of scanned apps to the view. The listener must be an
 * AntivirusMainPresenter$ScanCallback or the cast fails.
 */
public class ReportScanCountTask implements Runnable {
    public final AntivirusScanner scanner;

    public ReportScanCountTask(AntivirusScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        if (scanner.listener != null) {
            int size = scanner.allApps.size();
            ScanView2 view = (ScanView2) ((AntivirusMainPresenter$ScanCallback) scanner.listener).this$0.view;
            if (view != null) {
                view.showScanCount(size);
            }
        }
    }
}
