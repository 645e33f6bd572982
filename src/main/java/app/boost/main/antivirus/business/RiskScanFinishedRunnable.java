package app.boost.main.antivirus.business;

import com.jalmetix.boost.antivirus.ui.presenter.AntivirusMainPresenter;

import app.antivirus.realtime.AntivirusScanner;
import app.boost.view.scan.ScanView2;

/**
 * The system check is through: its row shows the risks found, and the screen takes the colour of
 * the threat level so far.
 */
public class RiskScanFinishedRunnable implements Runnable {
    public final AntivirusScanner scanner;

    public RiskScanFinishedRunnable(AntivirusScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        if (scanner.listener != null) {
            ScanView2 view = ((AntivirusMainPresenter.ScannerCallback) scanner.listener).presenter.view;
            if (view != null) {
                view.finishSystemScan(scanner.riskThreats.size());
                view.setProgressAndTotal(scanner.riskThreats.size(), scanner.suggestionThreats.size());
            }
        }
    }
}
