/*
 * View contract for a cleaning screen. The presenter can read its Context, push a JunkScanResult
 * or a message, and toggle the loading state.
 */
package app.cleaner.view;

import android.content.Context;

import app.whatsapp.model.JunkScanResult;
import common.ui.mvp.view.BaseView;

public interface CleanView extends BaseView {

    Context getContext();
    void showRecycledFile(JunkScanResult junkScanResult);
    void showMessage(String message);
    void setLoading(boolean isLoading);
}
