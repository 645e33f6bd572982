/*
 * Stateless static helpers that read device and app details from the Android platform for the scan
 * client. Each takes the Context it needs and keeps nothing between calls. ScanApiClient reads
 * getApiKey to set its request header.
 */
package app.ralvorio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.Locale;

import app.RalvoRioBase;

public class DeviceInfo extends RalvoRioBase {
    /**
     * True only when READ_PHONE_STATE is granted.
     */
    public static boolean hasPhonePermission(Context context) {
        // checkCallingOrSelfPermission also counts a process calling in through IPC, not only this
        // app.
        return context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    public static String getAndroidId(Context context) {
        // Returns null when the setting is absent; the null check below then skips the shift and
        // null is returned unchanged.
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        new StringBuilder("before Android id= ").append(androidId);
        if (androidId != null) {
            // Lowercasing first means uppercase letters are shifted as well.
            androidId = androidId.toLowerCase(Locale.getDefault());
            StringBuffer stringBuffer = new StringBuffer();
            int length = androidId.length();
            // 소문자와 숫자를 각각 두 칸씩 순환 이동시켜 변환
            for (int i = 0; i < length; i++) {
                char ch = androidId.charAt(i);
                if (ch >= 'a' && ch <= 'z') {
                    ch = (char) (ch + 2);
                    if (ch > 'z') {
                        ch = (char) (ch - 26);
                    }
                }
                if (ch >= '0' && ch <= '9') {
                    ch = (char) (ch + 2);
                    if (ch > '9') {
                        ch = (char) (ch - 10);
                    }
                }
                stringBuffer.append(ch);
            }
            androidId = stringBuffer.toString();
            new StringBuilder("encrypt Android id= ").append(androidId);
        }
        return androidId;
    }

    /**
     * Returns {longitude, latitude}, longitude first, both 0.0 when neither provider is enabled or
     * no last-known fix exists.
     */
    public static Double[] getLocation(Context context) {
        Double latitude = Double.valueOf(0.0d);
        Double longitude = Double.valueOf(0.0d);
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        // Every callback is empty; the listener only lets updates be registered and then removed.
        LocationListener listener = new LocationListener() {
            public final void onLocationChanged(Location location) {
            }

            public final void onProviderDisabled(String s) {
            }

            public final void onProviderEnabled(String s) {
            }

            public final void onStatusChanged(String s, int i, Bundle bundle) {
            }
        };
        // Network is preferred and GPS is used only when network is disabled, so an enabled
        // network provider with no fix yields zeros even if GPS has one.
        if (locationManager.isProviderEnabled("network")) {
            locationManager.requestLocationUpdates("network", 0, 0.0f, listener, Looper.getMainLooper());
            // The value comes from getLastKnownLocation, not from the listener just registered, so
            // it may be stale.
            Location networkLocation = locationManager.getLastKnownLocation("network");
            if (networkLocation != null) {
                longitude = Double.valueOf(networkLocation.getLongitude());
                latitude = Double.valueOf(networkLocation.getLatitude());
            }
        } else if (locationManager.isProviderEnabled("gps")) {
            locationManager.requestLocationUpdates("gps", 0, 0.0f, listener, Looper.getMainLooper());
            Location gpsLocation = locationManager.getLastKnownLocation("gps");
            if (gpsLocation != null) {
                longitude = Double.valueOf(gpsLocation.getLongitude());
                latitude = Double.valueOf(gpsLocation.getLatitude());
            }
        }
        // Updates are removed whichever branch ran; exceptions from the location manager are not
        // caught and reach the caller.
        locationManager.removeUpdates(listener);
        return new Double[]{longitude, latitude};
    }

    /**
     * GET_META_DATA is needed for metaData to be filled. Returns "" when the package or
     * the meta-data is missing.
     */
    public static String getApiKey(Context context) {
        try {
            // Bundle.getString gives null when the meta-data exists but lacks this key; only a
            // null metaData bundle reaches the NullPointerException branch.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.trustlook.ApiKey");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TL", "Failed to load meta-data, NameNotFound: " + e.getMessage());
            return "";
        } catch (NullPointerException e) {
            Log.e("TL", "Failed to load meta-data, NullPointer: " + e.getMessage());
            return "";
        }
    }
}
