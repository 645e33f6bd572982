/*
 * Holds the scan fragment as the WifiListAdapter listener; the adapter casts back to this type to
 * reach the host's context.
 */
package wifi.connect.view;

import wifi.list.adapter.WifiListAdapter;

/**
 * 周边 WLAN 相关操作Presenter
 */
public class WifiActionPresenter implements WifiListAdapter.WifiActionListener {

    public final WifiScanFragment host;

    public WifiActionPresenter(WifiScanFragment host) {
        this.host = host;
    }
}
