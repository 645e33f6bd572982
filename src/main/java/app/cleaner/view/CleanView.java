package app.cleaner.view;

import android.content.Context;

import app.whatsapp.model.JunkScanResult;
import app.core.ui.mvp.base.BaseView;

public interface CleanView extends BaseView {

    Context getContext();
    void showRecycledFile(JunkScanResult junkScanResult);
    void showMessage(String message);
    /**
     * Toggles the view's busy indicator.
     */
    void setLoading(boolean isLoading);
}
