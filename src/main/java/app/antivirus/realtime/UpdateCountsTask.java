/*
 * Forwards the summary's current virus and malware counts to the main presenter's ScannerCallback,
 * and does nothing when no listener is set.
 */
package app.antivirus.realtime;

import com.jalmetix.boost.antivirus.ui.presenter.AntivirusMainPresenter;

public class UpdateCountsTask implements Runnable {
    public final AntivirusScanner scanner;

    public UpdateCountsTask(AntivirusScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        if (scanner.listener != null) {
            ((AntivirusMainPresenter.ScannerCallback) scanner.listener).onRealTimeCountUpdated(scanner.summary.getVirusCount(), scanner.summary.getMalwareCount());
        }
    }
}
