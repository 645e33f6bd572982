/*
 * Runs the main Wi-Fi screen: a tool grid, a connection header with an accelerate button, and a
 * list of nearby networks that leaves out the one already connected. WifiStateReceiver and a Wi-Fi
 * NetworkCallback set the shared fields wifiEnabled, wifiConnected and currentSsid, then call
 * startWifiScan and loadCurrentWifiState, whose results reach onWifiScanResult and
 * updateAccelerateButton. Before the list is shown, checkPermissionToShowWarning checks location
 * permission, location services and the Wi-Fi switch in turn, and puts up a prompt whose button
 * fixes the first one that fails. On each start a background junk scan reports a total size to
 * UsageColorManager, and EventBus events refresh the tool grid. Receivers, the callback and the
 * EventBus subscription are set up in onActivityCreated and onCreateView and released in
 * onDestroyView.
 */
package wifi.connect.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.jalmetix.boost.antivirus.ui.activity.AntivirusMainActivity;
import com.jalmetix.boost.tallarix.ui.activity.TallaRixActivity;
import com.jalmetix.boost.mireria.ui.activity.ScanJunkActivity;
import com.jalmetix.boost.braviro.ui.activity.ScanMemoryActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.wifimaster.main.ui.activity.AboutActivity;
import com.welvelix.wifimaster.wifi.model.WifiLookupInfo;
import com.welvelix.wifimaster.wifi.ui.activity.ArpCheckActivity;
import com.welvelix.wifimaster.wifi.ui.activity.NetworkAccelerateActivity;
import com.welvelix.wifimaster.wifi.ui.activity.NetworkSpeedTestActivity;
import com.welvelix.wifimaster.wifi.ui.view.MainToolsGridView;

import app.core.Logger;
import app.mireria.MireRiaConfig;
import app.mireria.model.CleanSession;
import app.mireria.model.PlaceholderTask;
import app.mireria.scan.JunkScanner;
import app.notification.ReservedTwo;
import app.runtimepermission.RuntimePermissionManager;
import app.startup.helper.LocalDebugPrefs;
import app.startup.helper.RemoteConfigReader;
import app.ui.fragment.BaseFragment;
import app.ui.notification.WifiHelper;
import app.util.CommonUtils;
import app.util.UsageColorManager;
import app.util4.AppUtils;
import app.util4.DensityUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import wifi.boost.earn.R;
import wifi.list.adapter.WifiListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiScanFragment extends BaseFragment {
    public static final Logger LOG = Logger.create(WifiScanFragment.class);
    /**
     * Requested together with request code 100 by checkPermissionAndLoad;
     * onRequestPermissionsResult counts the request as failed if any entry is denied.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    public View permissionView;
    public TextView permissionTitle;
    public TextView permissionSubtitle;
    public Button permissionButton;
    /**
     * Created and registered in onActivityCreated and unregistered in onDestroyView, so it only
     * delivers while the view exists.
     */
    public WifiStateReceiver wifiStateReceiver;
    /**
     * wifiEnabled stays false until the receiver sees WIFI_STATE_ENABLED, and while it is false
     * loadCurrentWifiState returns at once and onWifiScanResult drops every result. wifiConnected
     * only decides whether onWifiScanResult rewrites the header text.
     */
    public boolean wifiEnabled = false, wifiConnected = false;
    /**
     * Created without an explicit looper, so it posts to the thread that builds the fragment; the
     * network callback and the junk-scan thread use it to get back to that thread.
     */
    public final Handler handler = new Handler();

    public WifiListAdapter wifiAdapter;
    public Button accelerateButton;
    /**
     * A null animator means the button is not pulsing; onResume and onUpdateJunkStateEvent pass
     * buttonAnimator == null to the tool grid as its status flag.
     */
    public ObjectAnimator buttonAnimator;
    public ImageView statusImage;
    public ThinkRecyclerView wifiList;
    /**
     * Holds the connected SSID with its quotes removed, and is used to filter that network out of
     * the scan list; it is set to an empty string on disconnect or while connecting, so nothing is
     * filtered then.
     */
    public String currentSsid;
    public WifiInfo currentWifiInfo;
    /**
     * Created on first use by loadCurrentWifiState and then reused, so a field that is not
     * refreshed, such as security, keeps its previous value.
     */
    public WifiLookupInfo connectedLookupInfo;
    /**
     * Holds the result of the last connect call made from the dialog; an authentication error
     * reopens the dialog only while this is true, and the receiver clears it afterwards.
     */
    public boolean connectPending = false;
    /**
     * The network last passed to showWifiConnectDialog, kept so the dialog can be shown again for
     * the same network after a wrong password.
     */
    public WifiLookupInfo selectedLookupInfo;
    public RuntimePermissionManager permissionManager;
    /**
     * Checked by checkCacheAndScan; without both of these, no junk scan starts.
     */
    public final String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    public ConnectivityManager.NetworkCallback networkCallback;
    /**
     * The last Wi-Fi network that onAvailable reported; onCapabilitiesChanged rescans only when
     * the changed network equals this one.
     */
    public Network currentNetwork;
    public RelativeLayout headerLayout;
    public NestedScrollView scrollView;
    /**
     * At most one scanner is kept; a new checkCacheAndScan cancels and replaces the previous one.
     */
    public JunkScanner cacheScanner;
    /**
     * The subscription of the Wi-Fi scan in progress; disposeScan cancels it before each new scan
     * and in onDestroyView.
     */
    public Disposable scanDisposable;

    public MainToolsGridView toolsGrid;
    public TextView statusTitle, statusSubtitle;

    public WifiScanFragment() {
        // onAvailable records the Wi-Fi network. Capability changes rescan only for that network.
        // The callback is registered without a handler, so it runs off the main thread; the
        // rescan is posted to the main thread and skipped once the view is gone.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                currentNetwork = network;
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                if (network.equals(currentNetwork)) {
                    handler.post(() -> {
                        if (getView() != null) {
                            startWifiScan();
                        }
                    });
                }
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            try {
                AppUtils.setStatusBarColor(getActivity().getWindow(), ContextCompat.getColor(getContext(), R.color.bo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the scale animation once, from 1.0 to 1.07 on both axes, and reuses it while it is
     * not null. With REVERSE mode each 300 ms leg grows or shrinks the button, so 10000 repeats
     * last about 10001 × 0.3 s, roughly 50 minutes. Starting the pulse also stops the tool grid's
     * rotation.
     */
    public final void startButtonAnimation() {
        if (buttonAnimator == null) {
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.07f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.07f);
            buttonAnimator = ObjectAnimator.ofPropertyValuesHolder(accelerateButton, pvhX, pvhY);
        }
        buttonAnimator.setDuration(300);
        buttonAnimator.setRepeatCount(10000);
        buttonAnimator.setRepeatMode(ValueAnimator.REVERSE);
        buttonAnimator.start();
        if (toolsGrid != null) {
            toolsGrid.cancelRotation();
        }
    }

    /**
     * Sets the animator to null so the next start builds a fresh one and so buttonAnimator == null
     * reads as not pulsing. It dereferences accelerateButton, so it must only run after
     * onCreateView has set it.
     */
    public final void stopButtonAnimation() {
        accelerateButton.clearAnimation();
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
            buttonAnimator.removeAllListeners();
            buttonAnimator = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
        intentFilter.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
        Activity activity = getActivity();
        if (activity != null) {
            activity.registerReceiver(wifiStateReceiver, intentFilter);
        }

        // The callback is limited to Wi-Fi transport, so onAvailable only ever records a Wi-Fi
        // network.
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != manager) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            //WiFi连接类型
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            NetworkRequest request = builder.build();
            manager.registerNetworkCallback(request, networkCallback);
        }

        // The pulse starts before the connection state is known; the receiver stops it later if
        // there is no network or Wi-Fi is disconnected.
        startButtonAnimation();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.debug("==> onCreate");
        Context context = getContext();
        if (context == null) {
            return;
        }
        permissionManager = new RuntimePermissionManager(context, R.string.a6p);
        permissionManager.registerReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView; the subscriber methods touch views, so they
        // must only be active between these two calls.
        EventBus.getDefault().register(this);
        View root = inflater.inflate(R.layout.fn, container, false);
        permissionView = root.findViewById(R.id.gq);
        permissionTitle = root.findViewById(R.id.a6h);
        permissionSubtitle = root.findViewById(R.id.a6i);
        permissionButton = root.findViewById(R.id.dc);
        headerLayout = root.findViewById(R.id.f7);
        scrollView = root.findViewById(R.id.w7);


        final Context context = getContext();
        Point point = AppUtils.getScreenSize(context);
        // Converts the screen height to dp. For example, 1920 px at density 3.0 gives 640 dp,
        // which is under 650, so the header moves up 50 dp and the scroll view 20 dp.
        float density = context.getResources().getDisplayMetrics().density;
        float heightDp = point.y / density;

        // 屏幕高度较小时，上移布局
        if (heightDp < 650) {
            //修改布局上边距
            RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
            headerParams.topMargin = DensityUtils.dpToPx(getContext(), -50);

            RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            scrollViewParams.topMargin = DensityUtils.dpToPx(getContext(), -20);

            root.requestLayout();
        }

        // The grid gets tool types 4 to 6 added here, and every click is routed by type number to
        // clickToolHandler.
        MainToolsGridView mainToolsGridView = root.findViewById(R.id.f6);
        toolsGrid = mainToolsGridView;
        addExtraTools(mainToolsGridView);
        toolsGrid.setMainToolsGridViewListener(type -> clickToolHandler(type));

        statusImage = root.findViewById(R.id.m9);
        TitleBar titleBar = root.findViewById(R.id.zl);
        // The title bar has a single left button, which opens AboutActivity.
        ArrayList<TitleBar.TitleButtonInfo> leftButtons = new ArrayList<>(1);
        TitleBar.TitleButtonInfo titleButtonInfo = new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.ej),
                new TitleBar.TitleTextInfo(R.string.a1),
                (view, buttonInfo, position) -> startActivity(new Intent(getActivity(), AboutActivity.class)));
        leftButtons.add(titleButtonInfo);
        TitleBar.Configurer configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, getString(R.string.app_name));
        titleBar.buttons = leftButtons;
        configure.setTitleBgColor(R.color.js);
        configure.apply();

        statusTitle = root.findViewById(R.id.a5i);
        statusSubtitle = root.findViewById(R.id.a5e);
        accelerateButton = root.findViewById(R.id.ce);
        accelerateButton.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                NetworkAccelerateActivity.start(activity);
            }
        });
        // The adapter's click listener gets this fragment, which gives it a way back to methods
        // such as showWifiConnectDialog. The list sits inside scrollView, which onWifiScanResult
        // scrolls back to the top.
        wifiAdapter = new WifiListAdapter();
        wifiAdapter.listener = new WifiActionPresenter(this);
        wifiList = root.findViewById(R.id.vq);
        NonScrollLayoutManager layoutManager = new NonScrollLayoutManager(this, getContext());
        wifiList.setLayoutManager(layoutManager);
        wifiList.setAdapter(wifiAdapter);
        return root;
    }

    /**
     * Maps a tool type number to a screen. Types 5 and 6 first check Wi-Fi or any network and show
     * a toast instead when it is missing. Unknown types, and calls with no activity, do nothing.
     */
    private void clickToolHandler(int type) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        switch (type) {
            case 1:
                Intent memoryScanIntent = new Intent(activity, ScanMemoryActivity.class);
                activity.startActivity(memoryScanIntent);
                break;
            case 2:
                Intent mireRiaIntent = new Intent(activity, ScanJunkActivity.class);
                activity.startActivity(mireRiaIntent);
                break;
            case 3:
                Intent antivirusIntent = new Intent(activity, AntivirusMainActivity.class);
                activity.startActivity(antivirusIntent);
                break;
            case 4:
                Intent tallaRixIntent = new Intent(activity, TallaRixActivity.class);
                activity.startActivity(tallaRixIntent);
                break;
            case 5:
                if (CommonUtils.isWifiConnected(getContext())) {
                    ArpCheckActivity.start(activity);
                } else {
                    Toast.makeText(getContext(), "当前未连接WiFi，请连接WiFi后再尝试", Toast.LENGTH_LONG).show();
                }
                break;
            case 6:
                if (CommonUtils.isNetworkConnected(getContext())) {
                    //跳转到网络测速界面
                    Intent speedTest = new Intent(activity, NetworkSpeedTestActivity.class);
                    activity.startActivity(speedTest);
                } else {
                    Toast.makeText(getContext(), "当前未连接网络，请连接网络后再尝试", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The type numbers 4, 5 and 6 given here must match the cases in clickToolHandler, or clicks
     * on these tools are ignored.
     */
    private void addExtraTools(MainToolsGridView toolsGrid) {
        //Cooler
        toolsGrid.addToolView(toolsGrid.inflater, 4, R.drawable.ie, toolsGrid.getContext().getString(R.string.a64));

        //Arp Check
        toolsGrid.addToolView(toolsGrid.inflater, 5, R.drawable.ih, toolsGrid.getContext().getString(R.string.a5s));

        //Network Test
        toolsGrid.addToolView(toolsGrid.inflater, 6, R.drawable.ij, toolsGrid.getContext().getString(R.string.a7v));

        toolsGrid.requestLayout();
    }

    /**
     * Records the chosen network for a possible retry, then shows the connect dialog with that
     * network under the key "wifi_lookup_info". When the user confirms, the callback builds a
     * configuration from the SSID, the password and the cipher chosen by encryption type. It
     * stores the boolean result of connect in connectPending, and the receiver reads that flag
     * when an authentication error arrives.
     */
    public static void showWifiConnectDialog(final WifiScanFragment fragment, WifiLookupInfo info) {
        fragment.selectedLookupInfo = info;
        WifiConnectDialogFragment frag = new WifiConnectDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("wifi_lookup_info", info);
        frag.setArguments(args);
        frag.connectCallback = (ssid, password, encryption) -> {
            WifiHelper wifiHelper = WifiHelper.getInstance(fragment.getContext());
            WifiConfiguration configuration = WifiHelper.createConfiguration(ssid, password, WifiHelper.getCipher
                    (encryption));
            fragment.connectPending = wifiHelper.connect(configuration);
            LOG.debug("Try connect : " + fragment.connectPending);
        };
        frag.showHost(fragment.getActivity(), "WifiConnectDialogFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
        checkCacheAndScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.debug("==> onResume");
        // Refreshes the tool items, using whether the accelerate pulse is currently off.
        toolsGrid.updateToolItemStatus(buttonAnimator == null);
    }

    @Override
    public void onDestroy() {
        if (permissionManager != null) {
            permissionManager.unregisterReceiver();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        Activity activity = getActivity();
        if (activity != null) {
            activity.unregisterReceiver(wifiStateReceiver);
        }

        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != manager) {
            manager.unregisterNetworkCallback(networkCallback);
        }

        disposeScan();

        stopButtonAnimation();
        super.onDestroyView();
    }

    /**
     * Clears the reference only when it actually disposed; a scan that already finished stays
     * referenced until the next startWifiScan replaces it.
     */
    private void disposeScan() {
        if (null != scanDisposable && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
            scanDisposable = null;
        }
    }

    /**
     * Has three outcomes. If a clean happened within the remote-config interval, it reports usage
     * state 1 with size 0; if storage permissions are missing, it reports state 0 with size 0;
     * otherwise it scans in the background and reports state 2 with the summed size. For example,
     * with an interval of 600000 ms and the last clean 300000 ms ago, the difference is below the
     * interval, so state 1 is reported and nothing is scanned.
     */
    public final void checkCacheAndScan() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (System.currentTimeMillis() - MireRiaConfig.getLastCleanJunkTime(context)
                < RemoteConfigReader.getScanJunkInEntryInterval()
                ) {
            UsageColorManager.getInstance(context).updateUsage(1,
                    0L);
            return;
        }
        //无存储权限时，只更新状态，不扫描
        if (!permissionManager.hasPermissions(storagePermissions)) {
            UsageColorManager.getInstance(context).updateUsage(0,
                    0L);
            return;
        }

        // Cancelling and replacing the previous scanner keeps cacheScanner pointing at the latest
        // scan.
        if (null != cacheScanner) {
            cacheScanner.cancel();
            cacheScanner = null;
        }
        final JunkScanner scanner = new JunkScanner(context);
        cacheScanner = scanner;
        // Runs on a plain thread because the full scan blocks. It sums the totalSize of every
        // session, so sessions of 120 MB and 30 MB report 150 MB.
        Thread thread = new Thread(() -> {
            scanner.startScan(false);
            SparseArray<CleanSession> sessionList = scanner.scanAll();

            long totalSize = 0;
            final int sessionListSize = sessionList.size();
            for (int index = 0; index < sessionListSize; index++) {
                CleanSession cleanSession = sessionList.valueAt(index);
                totalSize += cleanSession.totalSize.get();
            }

            final long totalJunkSize = totalSize;
            // The usage update is posted through handler so it runs on the thread that owns the
            // handler rather than the scan thread.
            handler.post(() -> {
                //更新垃圾颜色状态
                UsageColorManager.getInstance(context).updateUsage(2, totalJunkSize);
            });
        });
        thread.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateJunkStateEvent(PlaceholderTask event) {
        if (toolsGrid == null) {
            return;
        }
        toolsGrid.updateToolItemStatus(buttonAnimator == null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toolsGrid == null) {
                    return;
                }
                toolsGrid.updateToolItemStatus(buttonAnimator == null);
            }
        }, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoragePermissionGranted(ReservedTwo event) {
        checkCacheAndScan();
    }

    /**
     * Checks three conditions in order: coarse location permission, at least one location
     * provider, and the Wi-Fi switch. The first one that fails shows the prompt view, hides the
     * list and points the button at the matching fix. Only the Wi-Fi case shows a subtitle. When
     * all three pass, the list is shown and a scan starts.
     */
    public final void checkPermissionToShowWarning() {
        LOG.debug("==> checkPermissionToShowWarning");
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            LOG.debug("Check location permission");
            permissionView.setVisibility(View.VISIBLE);
            wifiList.setVisibility(View.GONE);
            permissionTitle.setText("扫描免费 WiFi，需授权位置权限");
            permissionSubtitle.setVisibility(View.GONE);
            permissionButton.setOnClickListener(v -> checkPermissionAndLoad());
            return;
        }

        // Location counts as on if either the GPS provider or the network provider is enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context
                .LOCATION_SERVICE);
        boolean locationEnabled = false;
        boolean gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProviderEnabled = locationManager.isProviderEnabled
                (LocationManager.NETWORK_PROVIDER);
        if (gpsProviderEnabled || networkProviderEnabled) {
            locationEnabled = true;
        }
        if (!locationEnabled) {
            LOG.debug("Check gps enable");
            permissionView.setVisibility(View.VISIBLE);
            wifiList.setVisibility(View.GONE);
            permissionTitle.setText("扫描免费 WiFi，请先开启定位服务");
            permissionSubtitle.setVisibility(View.GONE);
            permissionButton.setOnClickListener(this::openLocationSettings);
            return;
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            LOG.debug("Check wifi enabled");
            permissionView.setVisibility(View.VISIBLE);
            wifiList.setVisibility(View.GONE);
            permissionTitle.setText("WiFi 开关未开启");
            permissionSubtitle.setText("需要打开开关，才能连接附近可用 WiFi 哦");
            permissionSubtitle.setVisibility(View.VISIBLE);
            permissionButton.setOnClickListener(this::enableWifi);
            return;
        }
        LOG.debug("pass all permissions");
        permissionView.setVisibility(View.GONE);
        wifiList.setVisibility(View.VISIBLE);
        startWifiScan();
    }

    public void openLocationSettings(View view) {
        // Uses request code 0x65, which onActivityResult matches to run the checks again when the
        // user returns from the settings screen.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 0x65);
        Toast.makeText(getContext(), "请开启定位服务，获取附近WiFi信息", Toast.LENGTH_LONG).show();
    }

    //打开 wifi 开关
    public void enableWifi(View view) {
        // Asks the system to turn Wi-Fi on if it is off, and shows the toast either way. The list
        // comes back when the WIFI_STATE_ENABLED broadcast reaches the receiver, which runs
        // checkPermissionToShowWarning.
        WifiHelper wifiHelper = WifiHelper.getInstance(getContext());
        if (!wifiHelper.wifiManager.isWifiEnabled()) {
            wifiHelper.wifiManager.setWifiEnabled(true);
        }
        Toast.makeText(getContext(), "正在开启WiFi", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x65) {
            //位置服务, 无论用户有没有同意，都直接检查权限
            checkPermissionToShowWarning();
            checkPermissionAndLoad();
        }
    }

    /**
     * Does nothing unless the receiver has marked Wi-Fi enabled and a connection info is
     * available. It finds the saved configuration whose quoted SSID and network id both match the
     * connection. It then fills connectedLookupInfo with the SSID, RSSI, link speed text, dotted
     * IP and a connected state, derives security from that configuration, and refreshes the
     * accelerate button.
     */
    public final void loadCurrentWifiState() {
        LOG.debug("==> loadCurrentWifiState");
        if (!wifiEnabled) {
            return;
        }
        final WifiHelper wifiHelper = WifiHelper.getInstance(getContext());
        currentWifiInfo = wifiHelper.getConnectionInfo();
        if (currentWifiInfo == null) {
            return;
        }

        // For example, a reported SSID of "\"HomeNet\"" becomes HomeNet, which matches the
        // unquoted SSIDs that scan results carry in onWifiScanResult.
        currentSsid = currentWifiInfo.getSSID().replace("\"", "");

        //获取已经配置的网络信息
        WifiConfiguration currentConfig = null;
        if (null != currentWifiInfo) {
            // With no saved networks the method returns before connectedLookupInfo or the button
            // are updated, so the header keeps its previous SSID.
            List<WifiConfiguration> configurationList = wifiHelper.wifiManager.getConfiguredNetworks();
            if (null == configurationList || configurationList.isEmpty()) {
                return;
            }
            for (WifiConfiguration configuration : configurationList) {
                // Saved configurations keep the SSID in quotes, so the raw getSSID value, not
                // currentSsid, is compared here.
                if (TextUtils.equals(configuration.SSID, currentWifiInfo.getSSID()) && configuration
                        .networkId == currentWifiInfo.getNetworkId()) {
                    currentConfig = configuration;
                    break;
                }
            }
        }


        if (null == connectedLookupInfo) {
            connectedLookupInfo = new WifiLookupInfo();
        }

        connectedLookupInfo.ssid = currentSsid;
        connectedLookupInfo.rssi = currentWifiInfo.getRssi();
        connectedLookupInfo.linkSpeed = wifiHelper.getLinkSpeedText(currentWifiInfo);
        connectedLookupInfo.ipAddress = wifiHelper.intToIp(currentWifiInfo.getIpAddress());
        connectedLookupInfo.state = "已连接";

        // WPA_PSK maps to WPA/WPA2, WPA_EAP or IEEE8021X maps to EAP, a first WEP key maps to WEP,
        // and anything else maps to OPEN. If no saved configuration matched, security keeps
        // whatever value it had before.
        if (currentConfig != null) {
            if (currentConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                connectedLookupInfo.security = "WPA/WPA2";
            } else {
                if (currentConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                        || currentConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                    connectedLookupInfo.security = "EAP";
                } else if (currentConfig.wepKeys[0] != null) {
                    connectedLookupInfo.security = "WEP";
                } else {
                    connectedLookupInfo.security = "OPEN";
                }
            }
        }
        updateAccelerateButton();
    }

    /**
     * Without coarse location permission it only sends the request, and onRequestPermissionsResult
     * continues from there. With permission it loads the connection, scans, then runs the checks,
     * which start a second scan if everything passes; the second scan disposes the first.
     */
    public final void checkPermissionAndLoad() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(LOCATION_PERMISSIONS, 100);
        } else {
            loadCurrentWifiState();
            startWifiScan();
            checkPermissionToShowWarning();
        }
    }

    /**
     * Does nothing when there is no network, which leaves the no-network look set by the receiver
     * in place. If the network has not been accelerated recently, it shows a pulsing call to
     * action; otherwise it shows a still button in another colour. The status image depends on
     * whether the network is Wi-Fi.
     */
    public final void updateAccelerateButton() {
        if (!CommonUtils.isNetworkConnected(getContext())) {
            return;
        }
        boolean normalStatus = !isNetworkAccelerated();
        if (normalStatus) {
            if (CommonUtils.isWifiConnected(getContext())) {
                statusImage.setImageResource(R.drawable.xe);
            } else {
                statusImage.setImageResource(R.drawable.x0);
            }
            accelerateButton.setBackgroundResource(R.drawable.cf);
            accelerateButton.setText("当前网速慢，一键加速");
            accelerateButton.setEnabled(true);
            accelerateButton.setTextColor(Color.WHITE);
            startButtonAnimation();
        } else {
            if (CommonUtils.isWifiConnected(getContext())) {
                statusImage.setImageResource(R.drawable.xf);
            } else {
                statusImage.setImageResource(R.drawable.x1);
            }
            accelerateButton.setBackgroundResource(R.drawable.ce);
            accelerateButton.setText("立即加速");
            accelerateButton.setEnabled(true);
            accelerateButton.setTextColor(0xFF01F2C9);
            stopButtonAnimation();
        }
    }

    // 30 分钟内加速过视为已加速；无 Context 时也按已加速处理
    private boolean isNetworkAccelerated() {
        // For example, a last acceleration 10 minutes ago gives 600000 ms, which is within 1800000
        // ms, so the network counts as accelerated; 40 minutes ago gives 2400000 ms, which does
        // not. A stored time in the future or the default of 0 counts as not accelerated.
        Context context = getContext();
        if (context != null) {
            long lastTime = LocalDebugPrefs.PREFS.getLong(getContext(), "last_network_accelerate_time", 0L);
            final long currentTimeMillis = System.currentTimeMillis();
            return currentTimeMillis >= lastTime && currentTimeMillis - lastTime <= 30 * 60 * 1000;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            boolean granted = true;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                loadCurrentWifiState();
                checkPermissionToShowWarning();
            } else {
                // The toast appears only when the platform says no rationale should be shown,
                // which is the case after a permanent denial, so the user has to grant the
                // permission in settings.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    LOG.debug("Perms denied");
                    Toast.makeText(getContext(), "请手动授予定位权限，获取附近WiFi信息", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            LOG.warn("Request permission failed.");
        }
    }

    /**
     * Returns without scanning if there is no context or no coarse location permission. Otherwise
     * it cancels any scan in progress, runs scanWifiList on the io scheduler and delivers the list
     * on the main thread to onWifiScanResult.
     */
    public final void startWifiScan() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        disposeScan();
        scanDisposable = Observable.<List<WifiLookupInfo>>create(emitter -> scanWifiList(context, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //不处理异常
                .subscribe(this::onWifiScanResult);
    }


    /**
     * Requests a scan and then reads the results at once, so the list holds whatever results the
     * system already had. It skips hidden SSIDs, keeps the first result for each SSID, converts
     * the rest to WifiLookupInfo and sorts them with WifiHelper.compareLookupInfo. It always emits
     * exactly one list, which is empty when there are no results, and then completes.
     */
    public static void scanWifiList(Context context, ObservableEmitter<List<WifiLookupInfo>> emitter) {
        WifiHelper wifiHelper = WifiHelper.getInstance(context);
        final boolean scanResult = wifiHelper.wifiManager.startScan();
        List<ScanResult> scanResults = wifiHelper.wifiManager.getScanResults();
        List<WifiLookupInfo> infoList = new ArrayList<>();
        WifiHelper.log.debug("startScan : " + scanResult);

        //简单转换
        if (scanResults != null && !scanResults.isEmpty()) {
            //过滤重复的 SSID
            List<ScanResult> distinctResult = new ArrayList<>();
            for (ScanResult result : scanResults) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                String possibleSSID = result.SSID;

                boolean exists = false;
                for (ScanResult seen : distinctResult) {
                    if (TextUtils.isEmpty(seen.SSID)) {
                        continue;
                    }
                    if (seen.SSID.equals(possibleSSID)) {
                        exists = true;
                        break;
                    }
                }
                //不同时，才加入到新集合对象中
                if (!exists) {
                    distinctResult.add(result);
                }
            }
            // For example, two results named Cafe from different bands become one entry, which
            // keeps the level of whichever one the system listed first.
            scanResults = distinctResult;
            //简单转换过程
            for (ScanResult result : scanResults) {
                WifiLookupInfo info = new WifiLookupInfo();
                info.ssid = result.SSID;
                info.state = "未连接";
                info.capabilities = result.capabilities;
                //level 从1 to 4
                info.signalLevel = WifiManager.calculateSignalLevel(result.level, 4) + 1;
                info.rssi = result.level;
                infoList.add(info);
            }
            Collections.sort(infoList, WifiHelper::compareLookupInfo);
        }
        emitter.onNext(infoList);
        emitter.onComplete();
    }

    /**
     * Is ignored once the view has no context, and while Wi-Fi is not marked enabled. An empty
     * list schedules another scan after 300 ms, so scanning repeats until something is found.
     * Otherwise it removes the connected SSID, replaces the adapter's list, scrolls back to the
     * top and, if connected, writes the connected header.
     */
    public void onWifiScanResult(List<WifiLookupInfo> newList) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (wifiEnabled) {
            if (newList == null) {
                newList = new ArrayList<>();
            }

            LOG.debug("wifi count: " + newList.size());
            if (newList.isEmpty()) {
                //如果wifi列表为空，稍后重新扫描
                handler.postDelayed(this::startWifiScan, 300);
                return;
            }
            //过滤本次连接的ssid
            for (Iterator<WifiLookupInfo> it = newList.iterator(); it.hasNext(); ) {
                WifiLookupInfo info = it.next();
                // info.ssid is never empty here because scanWifiList skips empty SSIDs, and a null
                // currentSsid simply matches nothing.
                if (info.ssid.equals(currentSsid)) {
                    it.remove();
                }
            }
            wifiAdapter.wifiList = newList;
            wifiAdapter.notifyDataSetChanged();
            scrollView.scrollTo(0, 0);
            if (wifiConnected && statusTitle != null && statusSubtitle != null) {
                statusTitle.setText("已连接WiFi");
                statusSubtitle.setText(connectedLookupInfo == null ? "" : connectedLookupInfo.ssid);
                statusSubtitle.setTextColor(ContextCompat.getColor(context, R.color.h5));
                statusSubtitle.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Turns each broadcast action into a state code, then handles it: 0 for connectivity, 4 for a
     * network state change, 1, 2, 3 and 5 for authentication errors, and 6 or anything unmatched
     * for Wi-Fi switch changes. As an inner class it reads and writes the fragment's fields
     * directly.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(@NonNull final Context context, @NonNull Intent intent) {
            final String action = intent.getAction();
            // An action that is null or unmatched keeps -1 and falls into the default branch,
            // which reads the Wi-Fi state extra.
            int state = -1;
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    state = 1;
                } else if (action.equals("android.net.wifi.CONFIGURED_NETWORKS_CHANGE")) {
                    state = 2;
                } else if (action.equals("android.net.wifi.LINK_CONFIGURATION_CHANGED")) {
                    state = 3;
                } else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                    state = 5;
                } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    LOG.debug("==> 4: android.net.wifi.STATE_CHANGE");
                    state = 4;
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    LOG.debug("==> 0: android.net.conn.CONNECTIVITY_CHANGE");
                    state = 0;
                } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    LOG.debug("==> 6: android.net.wifi.WIFI_STATE_CHANGED");
                    state = 6;
                }
            }

            switch (state) {
                // Uses the active network: connected Wi-Fi marks the connection, loads its details
                // and shows the SSID; mobile data shows a mobile header; no active or connected
                // network shows the no-network header and disables the button.
                case 0:
                    ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context
                            .CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = conn.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        if (networkInfo.isConnected()) {
                            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                //wifi连接
                                LOG.debug("当前WiFi连接可用");
                                wifiConnected = true;
                                loadCurrentWifiState();

                                if (statusTitle != null && statusSubtitle != null) {
                                    statusTitle.setText("已连接WiFi");
                                    statusTitle.setTextColor(ContextCompat.getColor(context, R.color.h6));
                                    statusSubtitle.setText(connectedLookupInfo != null ?
                                            connectedLookupInfo.ssid : "");
                                    statusSubtitle.setTextColor(ContextCompat.getColor(context, R.color.h5));
                                    statusSubtitle.setVisibility(View.VISIBLE);
                                    updateAccelerateButton();
                                }
                            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                //mobile 数据网络连接
                                LOG.debug("当前移动网络连接可用");
                                if (statusTitle != null && statusSubtitle != null) {
                                    statusTitle.setText("正在使用移动网络");
                                    statusTitle.setTextColor(ContextCompat.getColor(context, R.color.h6));
                                    statusSubtitle.setVisibility(View.INVISIBLE);
                                    updateAccelerateButton();
                                }
                            }
                        } else {
                            LOG.debug("当前没有网络连接，请确保你已经打开网络");
                            if (statusTitle != null && statusSubtitle != null) {
                                statusTitle.setText("当前无网络");
                                statusTitle.setTextColor(ContextCompat.getColor(context, R.color.h9));
                                statusSubtitle.setVisibility(View.VISIBLE);
                                statusSubtitle.setText("请开启移动网络或 WiFi");
                                statusSubtitle.setTextColor(ContextCompat.getColor(context, R.color.h9));
                                statusImage.setImageResource(R.drawable.x3);
                                accelerateButton.setBackgroundResource(R.drawable.nw);
                                accelerateButton.setText("立即加速");
                                accelerateButton.setEnabled(false);
                                accelerateButton.setTextColor(Color.WHITE);
                                stopButtonAnimation();
                            }
                        }
                    } else {
                        LOG.debug("当前没有网络连接，请确保你已经打开网络");
                        if (statusTitle != null && statusSubtitle != null) {
                            statusTitle.setText("当前无网络");
                            statusTitle.setTextColor(ContextCompat.getColor(context, R.color.h9));
                            statusSubtitle.setVisibility(View.VISIBLE);
                            statusSubtitle.setText("请开启移动网络或 WiFi");
                            statusSubtitle.setTextColor(ContextCompat.getColor(context, R.color.h9));
                            statusImage.setImageResource(R.drawable.x3);
                            accelerateButton.setBackgroundResource(R.drawable.nw);
                            accelerateButton.setText("立即加速");
                            accelerateButton.setEnabled(false);
                            accelerateButton.setTextColor(Color.WHITE);
                            stopButtonAnimation();
                        }
                    }
                    break;
                case 4:
                    // EXTRA_NETWORK_INFO decides among disconnected, connected and connecting.
                    // Disconnected and connecting clear currentSsid, so the next list filters
                    // nothing, and disable the button. Connected loads the connection before the
                    // header is written, so the header shows the new SSID. Other states only
                    // trigger the rescan above.
                    startWifiScan();
                    final NetworkInfo detailedState = intent.getParcelableExtra(WifiManager
                            .EXTRA_NETWORK_INFO);
                    LOG.debug("--NetworkInfo--" + detailedState.toString());
                    if (NetworkInfo.State.DISCONNECTED == detailedState.getState()) {
                        LOG.debug("wifi没连接上");
                        wifiConnected = false;
                        startWifiScan();
                        currentSsid = "";
                        if (statusTitle != null && statusSubtitle != null) {
                            statusTitle.setText("WiFi未连接");
                            statusTitle.setTextColor(ContextCompat.getColor(context, R.color.h9));
                            statusSubtitle.setText("请到 WiFi 列表中选择 WiFi 连接");
                            statusSubtitle.setTextColor(ContextCompat.getColor(context, R.color.h9));
                            statusSubtitle.setVisibility(View.VISIBLE);
                            accelerateButton.setBackgroundResource(R.drawable.nw);
                            accelerateButton.setText("立即加速");
                            accelerateButton.setEnabled(false);
                            accelerateButton.setTextColor(Color.WHITE);
                            stopButtonAnimation();
                        }
                    } else if (NetworkInfo.State.CONNECTED == detailedState.getState()) {
                        LOG.debug("wifi连接上了");
                        wifiConnected = true;
                        startWifiScan();
                        loadCurrentWifiState();

                        if (statusTitle != null && statusSubtitle != null) {
                            statusTitle.setText("已连接WiFi");
                            statusTitle.setTextColor(ContextCompat.getColor(context, R.color.h6));
                            statusSubtitle.setText(connectedLookupInfo != null ?
                                    connectedLookupInfo.ssid : "");
                            statusSubtitle.setTextColor(ContextCompat.getColor(getContext(), R.color.h5));

                            updateAccelerateButton();
                        }
                    } else if (NetworkInfo.State.CONNECTING == detailedState.getState()) {
                        LOG.debug("wifi正在连接");
                        wifiConnected = false;
                        currentSsid = "";
                        if (statusTitle != null && statusSubtitle != null) {
                            statusTitle.setText("WiFi正在连接");
                            statusTitle.setTextColor(ContextCompat.getColor(context, R.color.h6));
                            statusSubtitle.setVisibility(View.INVISIBLE);
                            statusSubtitle.setTextColor(ContextCompat.getColor(context, R.color.h5));

                            accelerateButton.setBackgroundResource(R.drawable.nw);
                            accelerateButton.setText("立即加速");
                            accelerateButton.setEnabled(false);
                            accelerateButton.setTextColor(Color.WHITE);
                            stopButtonAnimation();
                        }
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 5:
                    // Actions that carry no supplicant error get -1 and do nothing; only an
                    // authentication failure is acted on.
                    final int supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                    LOG.debug("connect error: " + supplicantError);
                    if (supplicantError == WifiManager.ERROR_AUTHENTICATING) {
                        if (connectPending) {
                            if (selectedLookupInfo != null) {
                                //弹窗，要求重新输入密码
                                showWifiConnectDialog(WifiScanFragment.this, selectedLookupInfo);
                                Toast.makeText(WifiScanFragment.this.getContext(),
                                        "密码错误，请重新输入",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(WifiScanFragment.this.getContext(),
                                        "密码错误",
                                        Toast.LENGTH_LONG).show();
                            }
                            // Clearing the flag means one failed attempt reopens the dialog once,
                            // even if further error broadcasts follow.
                            connectPending = false;
                        }
                    }

                    break;
                case 6:
                default:
                    // A missing extra defaults to WIFI_STATE_DISABLING, which runs the checks
                    // again.
                    final int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_DISABLING);
                    switch (wifiState) {
                        case WifiManager.WIFI_STATE_UNKNOWN:
                            LOG.debug("wifi 未知状态");
                            break;
                        case WifiManager.WIFI_STATE_DISABLING:
                            LOG.debug("wifi 正在关闭");
                            checkPermissionToShowWarning();
                            break;
                        case WifiManager.WIFI_STATE_ENABLING:
                            LOG.debug("wifi 正在打开");
                            break;
                        case WifiManager.WIFI_STATE_ENABLED:
                            LOG.debug("wifi 已经打开");
                            // The flag is set before scanning so that onWifiScanResult and
                            // loadCurrentWifiState accept the results that follow.
                            wifiEnabled = true;
                            startWifiScan();
                            checkPermissionToShowWarning();
                            break;
                        case WifiManager.WIFI_STATE_DISABLED:
                            LOG.debug("wifi 已经关闭");
                            // After clearing the flag, the header changes only when no other
                            // network is connected; if mobile data is still up, the header is left
                            // as it was.
                            wifiEnabled = false;
                            //如果当前也没连接移动网络
                            if (!CommonUtils.isNetworkConnected(WifiScanFragment.this.getContext())) {
                                LOG.debug("当前没有网络连接，请确保你已经打开网络");
                                if (statusTitle != null && statusSubtitle != null) {
                                    statusTitle.setText("当前无网络");
                                    statusTitle.setTextColor(ContextCompat.getColor(context, R.color.h9));
                                    statusSubtitle.setVisibility(View.VISIBLE);
                                    statusSubtitle.setText("请开启移动网络或 WiFi");
                                    statusSubtitle.setTextColor(ContextCompat.getColor(context, R.color.h9));
                                    statusImage.setImageResource(R.drawable.x3);
                                    accelerateButton.setBackgroundResource(R.drawable.nw);
                                    accelerateButton.setText("立即加速");
                                    accelerateButton.setEnabled(false);
                                    accelerateButton.setTextColor(Color.WHITE);
                                    stopButtonAnimation();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }
}
