/*
 * Shows the details of one scanned Wi-Fi network and lets the user connect to it or forget it.
 * onCreate styles the title bar, draws the info rows through refreshInfo from the WifiLookupInfo
 * that start passed in, and registers WifiStateReceiver for supplicant and network-state
 * broadcasts. A tap on the button either connects or opens the system Wi-Fi settings. An open
 * network connects directly, a saved one is re-enabled, and any other goes through a password
 * dialog whose callback calls connectWifi. The connecting flag and mTimeoutDisposable are shared
 * by connectWifi's 15-second timer and the receiver, and whichever comes first of success,
 * authentication error or timeout resets the button.
 */
package com.welvelix.wifimaster.wifi.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.wifimaster.wifi.model.WifiLookupInfo;

import app.mvp.presenter.BasePresenterActivity;
import app.ui.notification.WifiHelper;
import wifi.connect.view.WifiConnectDialogFragment;
import app.core.Logger;
import app.util4.AppUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import wifi.boost.earn.R;

/**
 * WIFI详情获取、连接页面
 */
public class WifiDetailActivity extends BasePresenterActivity {

    public static final Logger LOG = Logger.create(WifiDetailActivity.class);
    /* ------------------------ UI元素 -----------------------------*/
    public TextView mConnectButton; // 连接/忘记 按钮
    /**
     * 1 : 未连接
     * 2 : 已连接
     */
    public int mActionMode;
    public LinearLayout mInfoContainer;
    public WifiStateReceiver mWifiStateReceiver; // wifi状态广播
    public WifiHelper mWifiHelper;
    public WifiLookupInfo mLookupInfo; // Wifi详细信息

    /**
     * Pending 15-second timeout from connectWifi. It is disposed on a successful connection, on an
     * authentication error and in onDestroy, so its callback does not run after any of these.
     */
    public Disposable mTimeoutDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);

        // The helper must exist before any click, since every connect path and onActivityResult go
        // through it.
        mWifiHelper = WifiHelper.getInstance(this);

        AppUtils.setStatusBarColor(getWindow(), Color.WHITE);
        TitleBar.Configurer configure = ((TitleBar) findViewById(R.id.zl)).getConfigure();
        configure.setTitleButtonColor(R.color.h8);
        configure.setTitleTextColor(R.color.h8);
        configure.setTitleBgColor(R.color.jz);
        configure.setTitle(TitleBar.TitleMode.View, this.getString(R.string.a70));
        configure.setBackButton(view -> finish());
        configure.apply();

        // 获取信息容器
        mInfoContainer = findViewById(R.id.f2);
        mConnectButton = findViewById(R.id.cm);
        mConnectButton.setOnClickListener(this::onConnectClick);
        // Must run after mInfoContainer and mConnectButton are looked up, because it clears the
        // container and sets the button's label and mode.
        refreshInfo();

        mWifiStateReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        // Registered after the first refreshInfo, so broadcasts only update a page that is already
        // drawn. It is unregistered in onDestroy.
        registerReceiver(mWifiStateReceiver, intentFilter);
    }

    /**
     * 启动该Activity
     *
     * @param context      context
     * @param lookupInfo 扫描到的wifi
     */
    public static void start(Context context, WifiLookupInfo lookupInfo) {
        // The extra key must match the one refreshInfo reads on its first call.
        Intent starter = new Intent(context, WifiDetailActivity.class);
        starter.putExtra("wifi_lookup_info", lookupInfo);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as a service or the application context.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mWifiStateReceiver);
        // Stops a timer still in flight so its callback cannot touch the button after the activity
        // is gone.
        if (mTimeoutDisposable != null && !mTimeoutDisposable.isDisposed()) {
            mTimeoutDisposable.dispose();
        }
        super.onDestroy();
    }

    public final void addInfoRow(String key, String value) {
        // Rows with an empty label or value are skipped. A cleared link speed or IP address, or an
        // empty encryption string, therefore produces no row rather than a blank one.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        View itemView = LayoutInflater.from(this).inflate(R.layout.hl, mInfoContainer, false);
        TextView keyText = itemView.findViewById(R.id.a31);
        TextView valueText = itemView.findViewById(R.id.a30);
        keyText.setText(key);
        valueText.setText(value);
        mInfoContainer.addView(itemView);
    }

    public final void connectWifi(String ssid, String password) {
        // If Wi-Fi is off, it asks the user, switches Wi-Fi on and returns without connecting, so
        // the user has to tap again once Wi-Fi is up.
        if (!mWifiHelper.wifiManager.isWifiEnabled()) {
            Toast.makeText(this, "请先打开WiFi", Toast.LENGTH_LONG).show();
            if (!mWifiHelper.wifiManager.isWifiEnabled()) {
                mWifiHelper.wifiManager.setWifiEnabled(true);
            }
            return;
        }
        // The cipher comes from the scan's capabilities string, not from the dialog, so the
        // configuration matches the network's security type.
        WifiConfiguration wifiConfiguration = WifiHelper.createConfiguration(ssid, password,
                WifiHelper.getCipher(mLookupInfo.capabilities));
        mWifiHelper.connect(wifiConfiguration);

        // 按钮更新状态
        mConnectButton.setEnabled(false);
        mConnectButton.setText("正在连接...");
        mConnectButton.setTextColor(0xFF01F2C9);
        mConnectButton.setBackgroundResource(R.drawable.ce);
        // Set before the timer starts. The receiver checks it to tell whether an authentication
        // error or a connection belongs to this attempt.
        connecting = true;
        // 15秒后仍未连上则视为超时
        mTimeoutDisposable = Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // The timer only resets the button if neither the receiver nor a later result
                    // has already ended the attempt by clearing connecting.
                    if (connecting) {
                        // 按钮更新状态
                        mConnectButton.setEnabled(true);
                        mConnectButton.setText("连接WiFi");
                        mConnectButton.setTextColor(0xFF01F2C9);
                        mConnectButton.setBackgroundResource(R.drawable.ce);
                        Toast.makeText(WifiDetailActivity.this, "连接超时，请重试", Toast.LENGTH_LONG).show();
                        LOG.log("连接超时，请重试");
                        connecting = false;
                    }
                });
    }

    /**
     * True from the moment a connect attempt starts until it succeeds, fails authentication or
     * times out.
     */
    public boolean connecting = false;

    public final void refreshInfo() {

        // Rows are rebuilt from scratch on each call, so repeated refreshes do not stack duplicate
        // rows.
        mInfoContainer.removeAllViews();
        // The intent extra is copied only on the first call. Later calls reuse mLookupInfo, which
        // the receiver and onActivityResult change in place.
        if (mLookupInfo == null) {
            WifiLookupInfo lookupInfo = getIntent().getParcelableExtra("wifi_lookup_info");
            mLookupInfo = new WifiLookupInfo();
            mLookupInfo.ssid = lookupInfo.ssid;
            mLookupInfo.bssid = lookupInfo.bssid;
            mLookupInfo.rssi = lookupInfo.rssi;
            mLookupInfo.state = lookupInfo.state;
            mLookupInfo.capabilities = lookupInfo.capabilities;
            mLookupInfo.linkSpeed = lookupInfo.linkSpeed;
            mLookupInfo.ipAddress = lookupInfo.ipAddress;
        }
        addInfoRow("WiFi名称", mLookupInfo.ssid);
        // 信号值加 100 后按百分比显示
        addInfoRow("信号强度", mLookupInfo.rssi + 100 + "%");
        addInfoRow("加密方式", (TextUtils.isEmpty(mLookupInfo.capabilities)) ? "" : WifiHelper.getEncryptionType(mLookupInfo.capabilities));
        addInfoRow("最大连接速度", mLookupInfo.linkSpeed);
        addInfoRow("分配的IP地址", mLookupInfo.ipAddress);

        // Only the exact state "未连接" selects connect mode (1). Any other state selects forget mode
        // (2). The state must be non-null here.
        if (mLookupInfo.state.equals("未连接")) {
            mActionMode = 1;
            mConnectButton.setText("连接WiFi");
            mConnectButton.setTextColor(0xFF01F2C9);
            mConnectButton.setBackgroundResource(R.drawable.ce);
        } else {
            mActionMode = 2;
            mConnectButton.setText("忘记WiFi");
            mConnectButton.setTextColor(0xFF666880);
            mConnectButton.setBackgroundResource(R.drawable.nv);
        }

    }

    public void onConnectClick(View view) {
        if (mActionMode == 1) {
            // Disables the current network first so the device does not stay on it. For a network
            // that still needs a password, connect() disables it once the dialog connects.
            WifiInfo currentWifi = mWifiHelper.getConnectionInfo();
            // A network whose cipher is WIFICIPHER_NOPASS needs no password, so it skips both the
            // saved-config lookup path and the dialog.
            boolean open = WifiHelper.getCipher(mLookupInfo.capabilities) == WifiHelper.WifiCipher.WIFICIPHER_NOPASS;
            WifiConfiguration localWifi = mWifiHelper.getConfiguredNetwork(mLookupInfo.ssid);
            if (currentWifi != null && (open || localWifi != null)) {
                mWifiHelper.wifiManager.disableNetwork(currentWifi.getNetworkId());
            }
            if (open) {
                connectWifi(mLookupInfo.ssid, "");
            } else {
                if (localWifi != null) {
                    // A saved configuration already holds the password, so the network is enabled
                    // directly. Setting connecting lets the receiver's authentication-error branch
                    // reopen the dialog if that password is rejected.
                    mWifiHelper.wifiManager.enableNetwork(localWifi.networkId, true);
                    // 按钮更新状态
                    mConnectButton.setText("正在连接...");
                    mConnectButton.setTextColor(0xFF01F2C9);
                    mConnectButton.setBackgroundResource(R.drawable.ce);
                    connecting = true;
                } else {
                    showPasswordDialog();
                }
            }
        } else {
            // 启动系统Wifi列表界面,使用忘记网络功能
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Request code 100 is matched in onActivityResult to check whether the user removed
            // the saved network.
            startActivityForResult(intent, 100);
        }
    }

    public final void showPasswordDialog() {
        if (mLookupInfo == null) {
            return;
        }
        // Prevents a second dialog while one is already attached.
        if (connectDialog != null && connectDialog.isAdded()) {
            return;
        }
        WifiLookupInfo lookupInfo = mLookupInfo;
        WifiConnectDialogFragment fragment = new WifiConnectDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("wifi_lookup_info", lookupInfo);
        fragment.setArguments(bundle);
        connectDialog = fragment;
        // The dialog's third callback argument is ignored. The entered credentials go straight to
        // connectWifi, which starts the timeout.
        connectDialog.connectCallback = (ssid, password, listener)
                -> connectWifi(ssid, password);
        connectDialog.showHost(this, "WifiConnectDialogFragment");
    }

    /* ------------------------ 连接WiFi ------------------------------------- */
    public WifiConnectDialogFragment connectDialog;

    public class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Actions other than the two registered ones leave mode at -1, which matches no case
            // of the switch.
            int mode = -1;
            String action = intent.getAction();
            if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                mode = 1;
            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                mode = 0;
            }

            switch (mode) {

                case 1:
                    int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                    LOG.log("connect error: " + error);
                    // Only authentication errors during an attempt of this page are handled. The
                    // button is reset and the password dialog is shown again for a new password.
                    if (error == WifiManager.ERROR_AUTHENTICATING && connecting) {
                        // 按钮更新状态
                        mConnectButton.setEnabled(true);
                        mConnectButton.setText("连接WiFi");
                        mConnectButton.setTextColor(0xFF01F2C9);
                        mConnectButton.setBackgroundResource(R.drawable.ce);
                        Toast.makeText(WifiDetailActivity.this, "密码错误，请重新输入", Toast.LENGTH_LONG).show();
                        showPasswordDialog();
                        if (mTimeoutDisposable != null && !mTimeoutDisposable.isDisposed()) {
                            mTimeoutDisposable.dispose();
                        }
                        connecting = false;
                    }
                    break;

                case 0:
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (NetworkInfo.State.DISCONNECTED == info.getState()) {
                        LOG.log("Wifi disconnected");
                    } else if (NetworkInfo.State.CONNECTED == info.getState()) {
                        LOG.log("Wifi connected");
                        WifiInfo wifiInfo = WifiHelper.getInstance(WifiDetailActivity.this).getConnectionInfo();
                        // getSSID returns the name wrapped in double quotes, so the quotes are
                        // stripped before comparing with the scanned SSID.
                        String ssid = wifiInfo.getSSID().replace("\"", "");
                        if (!TextUtils.isEmpty(ssid)) {
                            if (ssid.equals(mLookupInfo.ssid)) {
                                // The "已连接" toast is shown only on the change to connected, not on
                                // repeated CONNECTED broadcasts.
                                if (!TextUtils.equals("已连接", mLookupInfo.state)) {
                                    Toast.makeText(WifiDetailActivity.this, "已连接", Toast.LENGTH_LONG).show();
                                }
                                mLookupInfo.state = "已连接";
                                mLookupInfo.ipAddress = WifiHelper.getInstance(WifiDetailActivity.this).intToIp(wifiInfo.getIpAddress());
                                mLookupInfo.linkSpeed = WifiHelper.getInstance(WifiDetailActivity.this).getLinkSpeedText(wifiInfo);
                                mConnectButton.setEnabled(true);
                                if (mTimeoutDisposable != null && !mTimeoutDisposable.isDisposed()) {
                                    mTimeoutDisposable.dispose();
                                }
                                connecting = false;
                            } else {
                                // The device joined a different network, so this page goes back to
                                // connect mode.
                                mLookupInfo.state = "未连接";
                            }
                            refreshInfo();
                        }
                    } else if (NetworkInfo.State.CONNECTING == info.getState()) {
                        LOG.log("Wifi connecting");
                    }
                    break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the system settings return, the network counts as forgotten only if no saved
        // configuration for the SSID remains. The state, speed and IP are then cleared, and their
        // rows disappear on refresh.
        if (requestCode == 100) {
            LOG.log("系统wifi返回");
            WifiConfiguration localWifi = mWifiHelper.getConfiguredNetwork(mLookupInfo.ssid);
            if (localWifi == null) {
                mLookupInfo.state = "未连接";
                mLookupInfo.linkSpeed = "";
                mLookupInfo.ipAddress = "";
                refreshInfo();
            }
        }
    }
}
