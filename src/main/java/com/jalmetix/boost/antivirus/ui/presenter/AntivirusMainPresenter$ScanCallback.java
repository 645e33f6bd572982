package com.jalmetix.boost.antivirus.ui.presenter;

import android.text.TextUtils;

import app.antivirus.realtime.AntivirusScanner;
import app.boost.view.scan.ScanView2;

/**
 * The antivirus scanner's listener for one presenter (this$0): it forwards the scan's progress to
 * the presenter's view, and does nothing once the view is detached.
 */
public class AntivirusMainPresenter$ScanCallback implements AntivirusScanner.ScanListener {
    public final AntivirusMainPresenter this$0;

    public AntivirusMainPresenter$ScanCallback(AntivirusMainPresenter presenter) {
        this.this$0 = presenter;
    }

    @Override
    public void onScanProgress(int passedTime, int progress) {
        ScanView2 view = this$0.view;
        if (view != null) {
            view.setProgressAndTotal(passedTime, progress);
        }
    }

    @Override
    public void onScanStatus(int count, String message) {
        ScanView2 view = this$0.view;
        if (view != null) {
            view.setScanCount(count);
            if (!TextUtils.isEmpty(message)) {
                view.showMessage(message);
            }
        }
    }

    /**
     * Progress of the app scan in percent, with the label of the app just scanned (or null).
     */
    public void onScanProgress(int percent, String label) {
        ScanView2 view = this$0.view;
        if (view != null) {
            view.setScanPercent(percent);
            if (!TextUtils.isEmpty(label)) {
                view.showMessage(label);
            }
        }
    }

    /**
     * The threats found so far: viruses and malware.
     */
    public void onRealTimeCountUpdated(int virusCount, int malwareCount) {
        ScanView2 view = this$0.view;
        if (view != null) {
            view.setAppCount(virusCount + malwareCount);
        }
    }
}
