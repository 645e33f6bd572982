/*
 * Runs as a Runnable that shows the scanner's final summary on the presenter's view and then
 * cancels the scan notification with id 190719 through the system notification service. It does
 * nothing unless a listener is set and the view is still attached.
 */
package app.antivirus.realtime;

import android.app.NotificationManager;

import com.jalmetix.boost.antivirus.ui.presenter.AntivirusMainPresenter;

import app.antivirus.model.ScanSummary;
import app.boost.view.scan.ScanView2;
import app.reminder.ReminderNotifier;

public class CancelNotificationTask implements Runnable {
    public final AntivirusScanner scanner;

    public CancelNotificationTask(AntivirusScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        if (scanner.listener != null) {
            ScanSummary summary = scanner.summary;
            ScanView2 view = ((AntivirusMainPresenter.ScannerCallback) scanner.listener).presenter.view;
            if (view != null) {
                view.showScanResult(summary);
                // "notification" is the NotificationManager service name, looked up on the
                // notifier's application context rather than the view's.
                NotificationManager notificationManager = (NotificationManager) ReminderNotifier.getInstance(view.getContext()).context
                        .getApplicationContext().getSystemService("notification");
                if (notificationManager != null) {
                    notificationManager.cancel(190719);
                }
            }
        }
    }
}
