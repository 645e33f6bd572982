/*
 * Pairs an ARP check presenter with a Wi-Fi list view; the static showResult passes a result
 * string to the view's showMessage and does nothing when the view is null.
 */
package app.arp.presenter;

import com.welvelix.wifimaster.wifi.ui.presenter.ArpCheckPresenter;

import app.ui.notification.WifiHelper;
import wifi.list.contract.WifiListView;

/**
 * ARP 검사 결과를 UI(Presenter)에 전달하는 브릿지.
 */
public class ArpCheckBridge implements WifiHelper.ScanListener {

    public final ArpCheckPresenter presenter;
    public final WifiListView view;

    public ArpCheckBridge(ArpCheckPresenter presenter, WifiListView view) {
        this.presenter = presenter;
        this.view = view;
    }

    /**
     * ARP 검사 결과를 UI에 표시합니다.
     */
    public static void showResult(WifiListView view, String result) {
        if (view == null) return;
        view.showMessage(result);
    }
}
