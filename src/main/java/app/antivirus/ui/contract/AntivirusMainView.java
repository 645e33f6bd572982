package app.antivirus.ui.contract;

import android.content.Context;

/**
 * The antivirus scan screen as the scan steps drive it.
 */
public interface AntivirusMainView {
    Context getContext();

    void showMessage(String message);

    void setScanCount(int count);

    void setProgressValue(int value);

    void hideResult();

    void showDone();

    void showCleaning();
}
