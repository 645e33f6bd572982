/*
 * Builds a readable name for the active network from the shared TrafficMonitor's context,
 * connectivity manager and telephony manager. Callers share one lazily created instance. The name
 * starts as the no-network text. Wi-Fi uses the network's extra info with quotes stripped up to
 * Android O, and a generic Wi-Fi label after that. Mobile joins the operator name and network
 * subtype, but only when READ_PHONE_STATE is granted and data is connected.
 */
package app.network.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.StringResources;
import app.network.monitor.TrafficMonitor;

public class NetworkNameProvider {
    @SuppressLint("StaticFieldLeak")
    public static NetworkNameProvider instance;

    public TrafficMonitor state;

    public NetworkNameProvider(Context context) {
        state = TrafficMonitor.getInstance(context);
    }

    /**
     * Only the context passed on the first call is kept; contexts passed on later calls are
     * ignored.
     */
    public static NetworkNameProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkNameProvider.class) {
                if (instance == null) {
                    instance = new NetworkNameProvider(context);
                }
            }
        }
        return instance;
    }

    // Display name of the active network, or the "no network" text when not connected.
    public String getNetworkName() {
        String networkName = state.context.getString(StringResources.desc_no_network);
        NetworkInfo ni = state.connectivityManager.getActiveNetworkInfo();
        boolean connected = ni != null && ni.isConnected();
        if (connected) {
            int networkType = ni.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                if (ni.isConnected()) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                        String name = ni.getExtraInfo();
                        if (!TextUtils.isEmpty(name)) {
                            // For example, a quoted extra such as "Home" becomes Home; a null or
                            // empty extra keeps the no-network text.
                            networkName = name.replace("\"", "");
                        }
                    } else {
                        networkName = state.context.getString(StringResources.text_wifi_connection);
                    }
                    TrafficMonitor.LOG.d("SSID: " + networkName);
                }
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                // Without this permission the result stays the no-network text, even though a
                // mobile connection is active.
                int checkPhoneStatePermission = ContextCompat.checkSelfPermission(state.context, Manifest.permission.READ_PHONE_STATE);
                if (checkPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
                    int dataState = state.telephonyManager.getDataState();

                    if (dataState == TelephonyManager.DATA_CONNECTED) {
                        // For example, operator name "Op" with subtype "LTE" yields "Op LTE".
                        String name = state.telephonyManager.getNetworkOperatorName() + " " + ni.getSubtypeName();
                        networkName = name;
                        TrafficMonitor.LOG.d("Mobile Network: " + networkName);
                    }
                } else {
                    TrafficMonitor.LOG.w("Failed to get network operator name by TelephonyManager, no READ_PHONE_STATE permission");
                }
            }
        }
        return networkName;
    }

}
