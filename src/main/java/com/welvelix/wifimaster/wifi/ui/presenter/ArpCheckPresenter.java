/*
 * Scans the local network for device IP addresses on a background thread, puts this device's
 * address first, turns the list into device info and hands it to the attached WifiListView.
 * attachView must run before onRetry, because it creates the handler used to post the result back.
 */
package com.welvelix.wifimaster.wifi.ui.presenter;

import android.os.Handler;

import app.ui.notification.WifiHelper;
import wifi.list.contract.WifiListContract;
import wifi.list.contract.WifiListView;
import app.arp.presenter.ArpCheckBridge;
import common.ui.mvp.presenter.BasePresenter;
import common.ui.mvp.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class ArpCheckPresenter extends BasePresenter implements WifiListContract {
    public Handler handler;

    @Override
    public void onRetry() {
        // With no attached view there is nothing to update, so no scan is started.
        final WifiListView view = (WifiListView) this.attachedView;
        if (view == null) {
            return;
        }

        // The scan and the device lookup run on a new thread, off the thread that called onRetry.
        new Thread(() -> {
            WifiHelper wifiHelper = WifiHelper.getInstance(view.getContext());
            final List<String> ips = wifiHelper.scanNetwork(
                    new ArpCheckBridge(ArpCheckPresenter.this, view));
            String localIp = wifiHelper.getLocalIpAddress();
            // 本机IP移到列表首位
            for (String ip : ips) {
                if (ip.equals(localIp)) {
                    ips.remove(ip);
                    break;
                }
            }
            // The local IP is inserted at the front even if the scan did not return it. For
            // example, [.5, .9, .1] with local .9 becomes [.9, .5, .1].
            ips.add(0, localIp);

            ArrayList lookupInfos = WifiHelper.getInstance(view.getContext())
                    .getDeviceInfoList(view.getContext(), ips);

            // The handler belongs to the thread that called attachView, so showWifiList runs on
            // that thread.
            handler.post(() -> view.showWifiList(lookupInfos));
        }).start();
    }

    @Override
    public void attachView(BaseView v) {
        handler = new Handler();
    }
}
