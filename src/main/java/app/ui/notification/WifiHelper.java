/*
 * Wraps the platform WifiManager behind one shared instance built from the application context,
 * and offers WiFi utilities: connecting, building configurations, mapping scan capability text to
 * a cipher, and formatting addresses and link speed. LAN discovery takes two steps. scanNetwork
 * derives a /24 range from getLocalIpAddress, pings every host through a TaskRunner and posts each
 * reachable address to an ArpCheckBridge's handler. getDeviceInfoList then matches addresses
 * against the kernel ARP table and a local MAC-prefix database to attach MAC and manufacturer.
 * Both scanNetwork and ping block their caller while external ping processes run.
 */
package app.ui.notification;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.welvelix.wifimaster.wifi.model.WifiLookupInfo;

import app.core.Logger;
import app.core.TaskRunner;
import app.database.MacDatabaseHolder;
import app.model2.DeviceInfo;
import app.model2.NameValue;
import wifi.list.contract.WifiListView;
import app.arp.presenter.ArpCheckBridge;
import common.text.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class WifiHelper {
    public static final Logger log = Logger.createLogger(WifiHelper.class);
    /**
     * Created lazily by getInstance; volatile so the unlocked first check sees a fully built
     * object.
     */
    public static volatile WifiHelper instance = null;
    /**
     * Set to the application context by the constructor, so holding it for the life of the
     * singleton keeps no Activity alive.
     */
    public Context context;

    public WifiManager wifiManager;

    public WifiHelper(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing callers from both building one. The context of the first caller is
     * the one kept; later arguments are ignored once an instance exists.
     */
    public static WifiHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiHelper.class) {
                if (instance == null) {
                    instance = new WifiHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Connect to the WiFi network described by the configuration.
     *
     * @param configuration The configuration of {@link WifiConfiguration}
     * @return Connect result: True if the network was enabled, false if not.
     */
    public boolean connect(WifiConfiguration configuration) {
        // The current network is disabled before either path runs, and enableNetwork is called
        // with true, which also disables the other configured networks so the device joins the
        // requested one.
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null) {
            wifiManager.disableNetwork(connectionInfo.getNetworkId());
        }

        int id;
        boolean result = false;

        // An existing id is enabled and then updated; a new configuration is added, saved, then
        // enabled. Negative ids take the add path, and a failed add returns false.
        if (configuration.networkId >= 0) {
            log.debug("network Id > 0");
            result = wifiManager.enableNetwork(configuration.networkId, true);
            id = wifiManager.updateNetwork(configuration);
        } else {
            log.debug("add network first");
            id = wifiManager.addNetwork(configuration);
            if (id >= 0) {
                log.debug("enable network after adding network");
                wifiManager.saveConfiguration();
                result = wifiManager.enableNetwork(id, true);
            }
        }

        return result;
    }

    /**
     * Runs the system ping binary with up to 10 echo requests and a two-second deadline, then
     * reads its output until the first line containing "bytes from", which marks a reply. On a
     * reply it stops reading early, and the finally block closes the reader and kills the process
     * either way. Returns false when no reply line appears or when the command cannot start
     * (IOException).
     */
    public static boolean ping(String ip) {
        boolean success = false;

        try {
            String cmd = "/system/bin/ping -c 10 -w 2 " + ip;
            Process process = Runtime.getRuntime().exec(cmd);
            if (process != null) {
                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                try {
                    String content;
                    while ((content = in.readLine()) != null) {
                        if (content.contains("bytes from")) {
                            success = true;
                            break;
                        }
                    }
                } finally {
                    in.close();
                    process.destroy();
                }

            }
        } catch (IOException e) {
            log.error(e);
        }
        return success;
    }


    /**
     * scan all local network devices.
     *
     * @return The list of reachable ip addresses in the network
     */
    public List<String> scanNetwork(ScanListener listener) {
        final String localIpAddress = getLocalIpAddress();
        final List<String> hosts = new ArrayList<>();
        final List<String> results;
        // A null or empty local address leaves no range to scan, so an empty list is returned at
        // once.
        if (TextUtils.isEmpty(localIpAddress)) {
            return hosts;
        }

        String[] lanIpSegments = localIpAddress.split("\\.");
        if (lanIpSegments.length < 4) {
            return hosts;
        }
        String routerIpSegment = lanIpSegments[0] + "." + lanIpSegments[1] + "." + lanIpSegments[2] + ".";

        // from 1 to 254
        for (int i = 1; i < 255; i++) {
            String address = routerIpSegment + i;
            hosts.add(address);
        }

        // Wrapped so that concurrent adds from finishTask keep the list consistent.
        results = Collections.synchronizedList(new ArrayList<String>());

        // Load-balancing.
        // Thread factor = core size * 2 + 1
        int factor = Runtime.getRuntime().availableProcessors() * 2 + 1;
        // With 4 cores the factor is 4*2+1 = 9, and since the 254 hosts exceed that, 9 threads
        // run.
        int threadNum = Math.min(hosts.size(), factor);

        TaskRunner runner = new TaskRunner(threadNum, new TaskRunner.TaskSource() {
            // getAndIncrement hands each host index to exactly one task, even when workers call
            // nextTask at the same time.
            public AtomicInteger nextIndex = new AtomicInteger(0);
            // Counts completed pings; the same count is the number printed in the debug log.
            public AtomicInteger finishedCount = new AtomicInteger(0);

            @Override
            public boolean hasMore() {
                return finishedCount.get() >= hosts.size();
            }

            // Reports cancellation once the Activity behind the bridge's view is finishing; with
            // no listener the scan is never cancelled. A non-null listener must be an
            // ArpCheckBridge and its view's context an Activity, because both are cast.
            @Override
            public boolean isCancelled() {
                if (listener == null) {
                    return false;
                }
                WifiListView view = ((ArpCheckBridge) listener).view;
                return view != null && ((Activity) view.getContext()).isFinishing();
            }

            // Called for each completed PingTask. It counts the task and keeps reachable
            // addresses. When there is a listener it posts showResult to the presenter's handler,
            // so the view is updated on that handler's thread rather than on the worker.
            @Override
            public void finishTask(TaskRunner.Task task) {
                int currentProgress = finishedCount.incrementAndGet();

                PingTask pingTask = (PingTask) task;
                if (pingTask.reachable) {
                    results.add(pingTask.address);

                    if (listener != null) {
                        // Copied into a final local so the posted lambda can capture it.
                        final String address = pingTask.address;
                        ArpCheckBridge bridge = (ArpCheckBridge) listener;
                        Handler handler = bridge.presenter.handler;
                        WifiListView view = bridge.view;
                        handler.post(() -> ArpCheckBridge.showResult(view, address));
                    }
                }

                // The number logged is the completion count, for example 37 for the 37th finished
                // ping, not a thread identifier.
                log.debug("Ping " + pingTask.address + pingTask.reachable + " from Thread " + currentProgress);
            }

            // Returns null once all indexes have been handed out, telling the runner there are no
            // further tasks.
            @Override
            public TaskRunner.Task nextTask() {
                int i = nextIndex.getAndIncrement();
                if (i < hosts.size()) {
                    String address = hosts.get(i);
                    return new PingTask(address);
                }
                return null;
            }
        });

        // Blocks here until the runner returns, so the whole scan runs synchronously for the
        // caller of scanNetwork.
        runner.awaitAll();

        Iterator iterator = results.iterator();
        while (iterator.hasNext()) {
            String address = (String) iterator.next();
            StringUtils.logConcat("IP Address: ", address, log);
        }
        // Returns only the reachable subset, in the order pings completed rather than in address
        // order.
        return results;
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * Translate int to ip address.
     *
     * @param ipAddress The int address.
     * @return The string ip address by int.
     */
    public String intToIp(int ipAddress) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append((ipAddress & 0xff) + ".")
                .append(((ipAddress >> 8) & 0xff) + ".")
                .append(((ipAddress >> 16) & 0xff) + ".")
                .append(((ipAddress >> 24) & 0xff));
        return stringBuffer.toString();
    }

    public String getLocalIpAddress() {
        final WifiManager wifiMng = wifiManager;
        if (wifiMng.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiMng.getConnectionInfo();
            return intToIp(wifiInfo.getIpAddress());
        } else {
            try {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                // only the first network interface is checked
                if (en.hasMoreElements()) {
                    NetworkInterface intf = en.nextElement();

                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            log.info(inetAddress.getHostAddress().toString());
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
        }
        log.info("------getLocalIPAddress---null");
        return null;
    }

    /**
     * Saved SSIDs carry surrounding double quotes, so the argument is quoted before comparing:
     * HomeNet matches the stored "HomeNet". Returns the first match, or null when nothing matches
     * or the platform returns no list.
     */
    public WifiConfiguration getConfiguredNetwork(String ssid) {
        // get all wifi configurations
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            return null;
        }
        for (WifiConfiguration wifiConfiguration : configuredNetworks) {
            if (wifiConfiguration.SSID.equals("\"" + ssid + "\"")) {
                return wifiConfiguration;
            }
        }
        return null;
    }

    /**
     * Security kinds used by createConfiguration; getCipher never returns WIFICIPHER_INVALID.
     */
    public enum WifiCipher {
        WIFICIPHER_INVALID, WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA
    }

    /**
     * Builds a new WifiConfiguration. Every allowed-bit set is cleared first, so only the chosen
     * cipher's bits remain. SSID, WEP key and pre-shared key are wrapped in double quotes, the
     * form WifiConfiguration uses for ASCII values. NOPASS sets only key management NONE, and
     * WIFICIPHER_INVALID leaves just the quoted SSID.
     */
    public static WifiConfiguration createConfiguration(String ssid, String password, WifiCipher cipher) {
        WifiConfiguration newWify = new WifiConfiguration();

        newWify.allowedAuthAlgorithms.clear();
        newWify.allowedGroupCiphers.clear();
        newWify.allowedKeyManagement.clear();
        newWify.allowedPairwiseCiphers.clear();
        newWify.allowedProtocols.clear();

        newWify.SSID = "\"" + ssid + "\"";
        if (cipher == WifiCipher.WIFICIPHER_NOPASS) {
            newWify.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        // WEP: key slot 0 holds the password and is the transmit key, with open auth, NONE key
        // management and all four group ciphers allowed. hiddenSSID is set here and for WPA, but
        // not for open networks.
        if (cipher == WifiCipher.WIFICIPHER_WEP) {
            newWify.wepKeys[0] = "\"" + password + "\"";
            newWify.hiddenSSID = true;
            newWify.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            newWify.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            newWify.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            newWify.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            newWify.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            newWify.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            newWify.wepTxKeyIndex = 0;
        }

        // WPA: the password goes into preSharedKey under WPA_PSK key management, TKIP and CCMP are
        // allowed as both group and pairwise ciphers, and the status is marked ENABLED.
        if (cipher == WifiCipher.WIFICIPHER_WPA) {
            newWify.preSharedKey = "\"" + password + "\"";
            newWify.hiddenSSID = true;
            newWify.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            newWify.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            newWify.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            newWify.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            newWify.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            newWify.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            newWify.status = WifiConfiguration.Status.ENABLED;
        }

        return newWify;
    }

    /**
     * Labels scan capability text, and WEP takes priority. "[WEP][ESS]" gives WEP, while
     * "[WPA2-PSK-CCMP][ESS]" or text marked only with WPS gives WPA/WPA2. Text with none of these,
     * such as "[ESS]", stays OPEN. retData must not be null, since contains is called on it.
     */
    public static String getEncryptionType(String retData) {
        String encryption = "OPEN";
        if (retData.contains("WEP")) {
            encryption = "WEP";
        } else if (retData.contains("WPA") || retData.contains("WPA2") || retData.contains("WPS")) {
            encryption = "WPA/WPA2";
        }
        return encryption;
    }

    /**
     * Get the cipher value by algorithm
     */
    public static WifiCipher getCipher(String encryptionType) {
        // if encryption is empty, use WPA as default password type
        WifiCipher result = WifiCipher.WIFICIPHER_WPA;

        // Unlike getEncryptionType, null or empty text maps to WPA, not to an open network. The
        // same WEP-first order then applies, and only text with no WEP, WPA or WPS marker becomes
        // NOPASS.
        if (TextUtils.isEmpty(encryptionType)) {
            return result;
        }

        if (encryptionType.contains("WEP")) {
            // WEP/PSK
            result = WifiCipher.WIFICIPHER_WEP;
        } else if (encryptionType.contains("WPA")
                || encryptionType.contains("WPA2")
                || encryptionType.contains("WPS")) {
            // WPA_PSK/WPA2_PSK
            result = WifiCipher.WIFICIPHER_WPA;
        } else {
            // OPEN
            result = WifiCipher.WIFICIPHER_NOPASS;
        }

        return result;
    }

    /**
     * Returns, for example, "72Mbps" for a link speed of 72, or an empty string when there is no
     * info or no BSSID.
     */
    public String getLinkSpeedText(WifiInfo wifiInfo) {
        String linkSpeedUnit = "";

        if (wifiInfo != null && wifiInfo.getBSSID() != null) {
            linkSpeedUnit = wifiInfo.getLinkSpeed() + "Mbps";
        }

        return linkSpeedUnit;
    }

    /**
     * Compare two {@link WifiLookupInfo}. At first compare their rssi, if equals, compare their ssid.
     *
     * @param source     The source {@link WifiLookupInfo}
     * @param compareObj The comparing object of source
     * @return Compare result
     */
    public static int compareLookupInfo(final WifiLookupInfo source, final WifiLookupInfo compareObj) {
        // Sorts the stronger signal first: source rssi -50 against -70 gives -70 - (-50) = -20, so
        // source comes before compareObj. Equal rssi falls back to ascending SSID order.
        int dif = compareObj.rssi - source.rssi;
        if (dif != 0) {
            return dif;
        }
        return source.ssid.compareTo(compareObj.ssid);
    }

    /**
     * Each instance pings one address when the runner executes it and keeps the outcome in
     * reachable, which finishTask then reads.
     */
    public class PingTask extends TaskRunner.Task {
        public String address;
        public boolean reachable = false;

        public PingTask(String address) {
            this.address = address;
        }

        @Override
        public void execute() {
            reachable = ping(address);
        }
    }

    /**
     * Declares no methods; scanNetwork casts any non-null listener to ArpCheckBridge.
     */
    public static interface ScanListener {
    }


    /**
     * Get the device info of the given ip addresses from the arp table.
     *
     * @param context The {@link Context}
     * @param ipList  The ip addresses to look up
     * @return The device info list
     */
    public ArrayList<DeviceInfo> getDeviceInfoList(Context context, List<String> ipList) {
        log.debug("==> getWifiDeviceInfoList");
        ArrayList<DeviceInfo> lstDeviceInfo = new ArrayList<DeviceInfo>();

        String shellMessage = null;
        // From Android P on, every IP in ipList is returned with an empty MAC and manufacturer,
        // and the ARP table is not read. Earlier versions take the ARP path below, where IPs with
        // no ARP entry are left out of the result.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            for( String element : ipList){
                lstDeviceInfo.add(new DeviceInfo(element, "", "", 0, ""));
            }
            return  lstDeviceInfo;
        }else{
            Process process = null;
            DataOutputStream os = null;
            BufferedReader successResult = null;
            BufferedReader errorResult = null;
            StringBuilder shellOutput = new StringBuilder();

            String writeCmd = null;
            try {
                // Starts a shell, writes the cat command followed by exit, and reads stdout until
                // the shell exits and closes it. Without the exit the read loop would keep waiting
                // on the open shell.
                process = Runtime.getRuntime().exec("sh");
                os = new DataOutputStream(process.getOutputStream());
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));

                writeCmd = "cat /proc/net/arp\n";

                os.writeBytes(writeCmd);
                os.flush();
                log.debug("command : cat /proc/net/arp");
                writeCmd = "exit\n";

                os.writeBytes(writeCmd);
                os.flush();

                String line = null;
                while ((line = successResult.readLine()) != null) {
                    shellOutput.append(line);
                    shellOutput.append("\n");
                }
                shellMessage = shellOutput.toString();
                log.debug("shellMessage : " + shellMessage);

                process.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (successResult != null) {
                    try {
                        successResult.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (errorResult != null) {
                    try {
                        errorResult.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (process != null) {
                    process.destroy();
                }
            }
            HashMap<String, String> macList = new HashMap<String, String>();
            // split each line.
            if (shellMessage != null && !shellMessage.equals("")) {
                String[] arpString = shellMessage.split("\n");
                if (arpString != null && arpString.length != 0) {
                    int arpNum = arpString.length;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("===> ").append("" + arpNum);
                    log.debug("arp table size: " + stringBuilder.toString());
                    for (int i = 0; i < arpString.length; i++) {
                        try {
                            String[] detailString = arpString[i].split("0x");
                            if (detailString != null && detailString.length > 0) {
                                String ip = detailString[0].trim();
                                int first = arpString[i].indexOf(":");
                                int last = arpString[i].lastIndexOf(":");
                                if (first > 2 && arpString[i].length() > (last + 3)) {
                                    String mac = arpString[i].substring(first - 2, last + 3);
                                    // All-zero MACs are not stored.
                                    if (mac != null && !mac.equals("00:00:00:00:00:00")) {
                                        macList.put(ip, mac);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The device itself is added under its own IP with the MAC from WifiInfo, but
                    // only when at least one other entry was found.
                    if (macList.size() > 0) {
                        WifiInfo wInfo = wifiManager.getConnectionInfo();
                        String macAddress = wInfo.getMacAddress();
                        String ipAddress = getLocalIpAddress();
                        macList.put(ipAddress, macAddress);
                    }
                    MacDatabaseHolder macDatabaseHolder = new MacDatabaseHolder(context);
                    for (String element : ipList) {
                        if (macList.containsKey(element)) {
                            String macValue = macList.get(element);
                            // The lookup key is the MAC prefix: aa:bb:cc:dd:ee:ff becomes
                            // aa-bb-cc, the first three octets in dash form, matched against the
                            // MAC column of the mac table.
                            String macNew = macValue.replace(":", "-");
                            macNew = macNew.substring(0, 8);
                            String manufacturer = "";

                            SQLiteDatabase database = macDatabaseHolder.openHelper.getReadableDatabase();

                            Cursor cursor = null;

                            try {
                                cursor = database.query("mac", new String[] {
                                                "MAC", "MANUFACTURER"
                                        }, "MAC=?" /* selection */,
                                        new String[]{macNew} /* selectionArgs */, null /* groupBy */,
                                        null /* having */, null /* orderBy */);
                                NameValue primaryZone = null;
                                if (cursor != null && cursor.moveToFirst()) {
                                    primaryZone = new NameValue(
                                            cursor.getString(cursor.getColumnIndexOrThrow("MAC")),
                                            cursor.getString(cursor.getColumnIndexOrThrow("MANUFACTURER")));
                                    cursor.close();
                                }
                                // A missing row leaves the manufacturer empty, and the entry is
                                // still added. The manufacturer goes in both the third and fifth
                                // DeviceInfo arguments, with 0 in the fourth.
                                manufacturer = (primaryZone == null) ? "" : primaryZone.value;
                                DeviceInfo deviceInfo = new DeviceInfo(element, macValue, manufacturer,
                                        (int) 0, manufacturer);
                                lstDeviceInfo.add(deviceInfo);
                            } finally {
                                // Closes the cursor also when no row matched or the query threw.
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                }
            }
            // Results follow ipList order, one entry for each ipList element that was found in the
            // ARP map.
            return lstDeviceInfo;
        }
    }
}
