package app.boost.main.antivirus.business;

import com.jalmetix.boost.antivirus.ui.presenter.AntivirusMainPresenter;

import app.antivirus.realtime.AntivirusScanner;
import app.boost.view.scan.ScanView2;

/**
 * The scan has started: the scan icon turns and the system check row runs.
 */
public class ScanStartedRunnable implements Runnable {
    public final AntivirusScanner scanner;

    public ScanStartedRunnable(AntivirusScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        if (scanner.listener != null) {
            ScanView2 view = ((AntivirusMainPresenter.ScannerCallback) scanner.listener).presenter.view;
            if (view != null) {
                view.hideResult();
                view.showDone();
            }
        }
    }
}
