/*
 * View contract for a scan screen that joins BaseView with AntivirusMainView and adds the
 * callbacks a scan drives. These cover loading and message display, and counts, percents and sizes
 * passed as ints. They also add, show and remove app items, and switch between result, error, done
 * and cleaning states. The system, virus and malware stages each get their own progress and result
 * calls.
 */
package app.boost.view.scan;

import android.content.Context;

import com.jalmetix.boost.antivirus.model.AppItem;
import com.jalmetix.boost.antivirus.model.ScanResult;
import app.antivirus.model.ScanSummary;
import app.antivirus.ui.contract.AntivirusMainView;
import common.ui.mvp.view.BaseView;

public interface ScanView2 extends BaseView, AntivirusMainView {

    Context getContext();

    void setLoading(boolean visible);

    void showMessage(String message);

    void setScanCount(int count);

    void setScanPercent(int percent);

    void setProgressPercent(int percent);

    void setAppCount(int count);

    void setAppSize(int size);

    void setProgressValue(int value);

    void setTotalSize(int size);

    void showAppItem(AppItem appItem);

    void addAppItem(AppItem appItem);

    /**
     * Sets progress and total together in one call, beside the separate value and size setters.
     */
    void setProgressAndTotal(int progress, int total);

    void removeAppItem(AppItem appItem);

    void showResult(ScanResult result);

    void hideResult();

    void showScanError();

    void showDone();

    void showCleaning();

    void setSystemProgressNum(int count);

    void finishSystemScan(int count);

    void showScanCount(int count);

    void showProgress(int percent);

    void showVirusCount(int count);

    void showVirusScanResult(int count);

    void showMalwareScanStart();

    void showMalwareCount(int count);

    void showMalwareScanResult(int count);

    void showScanResult(ScanSummary summary);
}
