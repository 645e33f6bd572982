package app.boost.main.antivirus.business;

import com.jalmetix.boost.antivirus.ui.presenter.AntivirusMainPresenter;

import app.antivirus.realtime.AntivirusScanner;
import app.boost.view.scan.ScanView2;

/**
 * Settings and suggestions are checked: the app scan (the virus row) starts.
 */
public class SuggestionScanFinishedRunnable implements Runnable {
    public final AntivirusScanner scanner;

    public SuggestionScanFinishedRunnable(AntivirusScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        if (scanner.listener != null) {
            ScanView2 view = ((AntivirusMainPresenter.ScannerCallback) scanner.listener).presenter.view;
            if (view != null) {
                view.showCleaning();
            }
        }
    }
}
