/*
 * View contract for a sectioned list of scanned apps. It turns a scanning indicator on and off,
 * receives the sections, and is told of per-app events such as clicks, checks, ignores, removals
 * and starts.
 */
package app.boost.view.scan;

import com.jalmetix.boost.antivirus.model.AppItem;
import app.antivirus.scan.adapter.ScanSection;
import app.ui.mvp.base.MvpView;

import java.util.List;

public interface AppListView extends MvpView {

    void onScanCompleted();

    void showApps(List<ScanSection> items);

    void onAppDetailsShown(AppItem item);

    void onAppClicked(AppItem item);

    void onAppChecked(AppItem item);

    void onAppIgnored(AppItem item);

    void onAppRemoved(AppItem item);

    void onAppStarted(AppItem item);

    void showScanning();

    void hideScanning();

}
