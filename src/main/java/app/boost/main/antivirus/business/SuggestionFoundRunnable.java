package app.boost.main.antivirus.business;

import com.jalmetix.boost.antivirus.ui.presenter.AntivirusMainPresenter;

import app.antivirus.realtime.AntivirusScanner;
import app.boost.view.scan.ScanView2;

/**
 * A suggestion was added: the screen colour follows the new counts.
 */
public class SuggestionFoundRunnable implements Runnable {
    public final AntivirusScanner scanner;

    public SuggestionFoundRunnable(AntivirusScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        if (scanner.listener != null) {
            ScanView2 view = ((AntivirusMainPresenter.ScannerCallback) scanner.listener).presenter.view;
            if (view != null) {
                view.setProgressAndTotal(scanner.riskThreats.size(), scanner.suggestionThreats.size());
            }
        }
    }
}
