package com.welvelix.wifimaster.wifi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One Wi-Fi network as the app shows it: filled from a scan result or from the connected network,
 * and passed to the detail page and the connect dialog under "wifi_lookup_info".
 */
public class WifiLookupInfo implements Parcelable {

    public String ssid;
    public String bssid;
    /** The raw capabilities text of the scan result, e.g. "[WPA2-PSK-CCMP][ESS]". */
    public String capabilities;
    /** The cipher name, "WPA/WPA2", "EAP", "WEP" or "OPEN". */
    public String security;
    /** Signal level from 1 to 4. */
    public int signalLevel;
    /** Signal strength in dBm. */
    public int rssi;
    /** Connection state text, "已连接" or "未连接". */
    public String state;
    public String linkSpeed;
    public String ipAddress;

    public WifiLookupInfo() {
    }

    protected WifiLookupInfo(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
        capabilities = in.readString();
        security = in.readString();
        signalLevel = in.readInt();
        rssi = in.readInt();
        state = in.readString();
        linkSpeed = in.readString();
        ipAddress = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeString(capabilities);
        dest.writeString(security);
        dest.writeInt(signalLevel);
        dest.writeInt(rssi);
        dest.writeString(state);
        dest.writeString(linkSpeed);
        dest.writeString(ipAddress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WifiLookupInfo> CREATOR = new Creator<WifiLookupInfo>() {
        @Override
        public WifiLookupInfo createFromParcel(Parcel in) {
            return new WifiLookupInfo(in);
        }

        @Override
        public WifiLookupInfo[] newArray(int size) {
            return new WifiLookupInfo[size];
        }
    };
}
