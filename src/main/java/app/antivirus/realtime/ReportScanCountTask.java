package app.antivirus.realtime;

import com.jalmetix.boost.antivirus.ui.presenter.AntivirusMainPresenter;

import app.boost.view.scan.ScanView2;

/**
 * Pushes the number of scanned apps to the view. The listener must be an
 * AntivirusMainPresenter.ScannerCallback or the cast fails.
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
            ScanView2 view = ((AntivirusMainPresenter.ScannerCallback) scanner.listener).presenter.view;
            if (view != null) {
                view.showScanCount(size);
            }
        }
    }
}
