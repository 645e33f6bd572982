/*
 * Runs as a Runnable that shows on the presenter's view a scan count covering both all apps and
 * extra items.
 */
package app.antivirus.realtime;

import com.jalmetix.boost.antivirus.ui.presenter.AntivirusMainPresenter;

import app.boost.view.scan.ScanView2;

public class ReportTotalCountTask implements Runnable {
    public final AntivirusScanner scanner;

    public ReportTotalCountTask(AntivirusScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        if (scanner.listener != null) {
            // For example, 40 apps and 3 extra items display 43.
            int total = scanner.allApps.size() + scanner.extraList.size();
            ScanView2 view = ((AntivirusMainPresenter.ScannerCallback) scanner.listener).presenter.view;
            if (view != null) {
                view.showScanCount(total);
            }
        }
    }
}
