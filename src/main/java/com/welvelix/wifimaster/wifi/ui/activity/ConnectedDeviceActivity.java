/*
 * Lists the devices found by a scan. start stores the list in the shared JunkDataHolder map under
 * a fixed key instead of putting it in the Intent, and onCreate reads it back with the same key.
 * The title shows the device count, and the adapter gets the list and the local IP address before
 * one full refresh.
 */
package com.welvelix.wifimaster.wifi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.model2.DeviceInfo;
import app.mvp.presenter.BasePresenterActivity;
import app.ui.notification.WifiHelper;
import app.util4.AppUtils;
import app.util4.JunkDataHolder;
import wifi.list.adapter.WifiDeviceAdapter;

import lib.outline.builder.helper.StringUtils;

import java.util.ArrayList;
import java.util.List;

import wifi.boost.earn.R;

public class ConnectedDeviceActivity extends BasePresenterActivity {

    public List<DeviceInfo> devices;
    public WifiDeviceAdapter deviceAdapter;

    public static void start(Activity activity, List<DeviceInfo> devices) {
        Intent intent = new Intent(activity, ConnectedDeviceActivity.class);
        // The list travels through the in-memory holder, not through Intent extras, so it is not
        // serialized. onCreate must read it back with this exact key.
        JunkDataHolder.getInstance().dataMap.put("connected_wifi_device_list", devices);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj);
        this.devices = (List) JunkDataHolder.getInstance().getData("connected_wifi_device_list");
        // Falls back to an empty list so the title count and the adapter still work when nothing
        // was stored.
        if (this.devices == null) {
            this.devices = new ArrayList();
        }

        AppUtils.setStatusBarColor(this.getWindow(), -1);
        TitleBar titleBar = this.findViewById(R.id.zl);
        TitleBar.Configurer configure = titleBar.getConfigure();
        titleBar.titleBgColor = -1;
        configure.setTitleTextColor(R.color.h8);
        // The title is a fixed text followed by the count in parentheses; with 3 devices it ends
        // in "(3)".
        StringBuilder stringBuilder = StringUtils.newBuilder("设备列表(");
        stringBuilder.append(this.devices.size());
        stringBuilder.append(")");
        configure.setTitle(TitleBar.TitleMode.View, stringBuilder.toString());
        configure.setTitleButtonColor(R.color.h8);
        configure.setBackButton(v -> finish());
        configure.apply();
        TitleBar.Configurer configure2 = titleBar.getConfigure();
        configure2.setTitleButtonColor(R.color.h8);
        titleBar.refreshButtons();
        ThinkRecyclerView thinkRecyclerView = this.findViewById(R.id.uy);
        this.deviceAdapter = new WifiDeviceAdapter();
        thinkRecyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        thinkRecyclerView.setHasFixedSize(true);
        thinkRecyclerView.setAdapter(this.deviceAdapter);
        // The adapter's connectedSsid field receives the device's local IP address from
        // WifiHelper.
        this.deviceAdapter.connectedSsid = WifiHelper.getInstance(this).getLocalIpAddress();
        WifiDeviceAdapter deviceAdapter = this.deviceAdapter;
        deviceAdapter.devices = this.devices;
        // The adapter is already attached above, so the new list is shown through this one full
        // refresh.
        deviceAdapter.notifyDataSetChanged();
    }

}
