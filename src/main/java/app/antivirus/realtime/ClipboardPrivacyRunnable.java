/*
 * Runnable that acts only when the scanner still has a listener. It reaches through that listener
 * to the presenter's view, hides the result, then shows the done state and the clipboard privacy
 * message. The listener must be the presenter's ScannerCallback type, because it is cast to that
 * type each time.
 */
package app.antivirus.realtime;

import app.StringResources;
import app.antivirus.ui.contract.AntivirusMainView;

import com.jalmetix.boost.antivirus.ui.presenter.AntivirusMainPresenter;

public class ClipboardPrivacyRunnable implements Runnable {
    public final AntivirusScanner owner;

    public ClipboardPrivacyRunnable(AntivirusScanner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            AntivirusMainView view = ((AntivirusMainPresenter.ScannerCallback) owner.listener).presenter.view;
            if (view != null) {
                view.hideResult();
            }

            // The view is read again here and null-checked on its own; with no view attached,
            // nothing is shown.
            AntivirusMainView doneView = ((AntivirusMainPresenter.ScannerCallback) owner.listener).presenter.view;
            if (doneView != null) {
                doneView.showDone();
                doneView.showMessage(doneView.getContext().getString(StringResources.desc_clipboard_privacy));
            }
        }
    }
}
