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
        return context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the Android ID lowercased and shifted; null stays null.
     */
    public static String getAndroidId(Context context) {
        String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
        new StringBuilder("before Android id= ").append(string);
        if (string != null) {
            string = string.toLowerCase(Locale.getDefault());
            StringBuffer stringBuffer = new StringBuffer();
            int length = string.length();
            // 소문자와 숫자를 각각 두 칸씩 순환 이동시켜 변환
            for (int i = 0; i < length; i++) {
                char charAt = string.charAt(i);
                // With the shift, 'y' becomes 'a' and '9' becomes '1'. Other characters pass
                // through unchanged.
                if (charAt >= 'a' && charAt <= 'z') {
                    charAt = (char) (charAt + 2);
                    if (charAt > 'z') {
                        charAt = (char) (charAt - 26);
                    }
                }
                if (charAt >= '0' && charAt <= '9') {
                    charAt = (char) (charAt + 2);
                    if (charAt > '9') {
                        charAt = (char) (charAt - 10);
                    }
                }
                stringBuffer.append(charAt);
            }
            string = stringBuffer.toString();
            new StringBuilder("encrypt Android id= ").append(string);
        }
        return string;
    }

    /**
     * Returns {longitude, latitude}, longitude first. The network provider is preferred over GPS.
     * Both stay 0.0 when no provider is enabled or no last location is known.
     */
    public static Double[] getLocation(Context context) {
        Double valueOf = Double.valueOf(0.0d);
        Double valueOf2 = Double.valueOf(0.0d);
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        LocationListener anonymousClass1 = new LocationListener() {
            public final void onLocationChanged(Location location) {
            }

            public final void onProviderDisabled(String s) {
            }

            public final void onProviderEnabled(String s) {
            }

            public final void onStatusChanged(String s, int i, Bundle bundle) {
            }
        };
        if (locationManager.isProviderEnabled("network")) {
            // The listener is removed before returning, so the value comes only from the last
            // known fix.
            locationManager.requestLocationUpdates("network", 0, 0.0f, anonymousClass1, Looper.getMainLooper());
            Location lastKnownLocation = locationManager.getLastKnownLocation("network");
            if (lastKnownLocation != null) {
                valueOf2 = Double.valueOf(lastKnownLocation.getLongitude());
                valueOf = Double.valueOf(lastKnownLocation.getLatitude());
            }
        } else if (locationManager.isProviderEnabled("gps")) {
            locationManager.requestLocationUpdates("gps", 0, 0.0f, anonymousClass1, Looper.getMainLooper());
            Location lastKnownLocation2 = locationManager.getLastKnownLocation("gps");
            if (lastKnownLocation2 != null) {
                valueOf2 = Double.valueOf(lastKnownLocation2.getLongitude());
                valueOf = Double.valueOf(lastKnownLocation2.getLatitude());
            }
        }
        locationManager.removeUpdates(anonymousClass1);
        return new Double[]{valueOf2, valueOf};
    }

    /**
     * GET_META_DATA is needed for metaData to be filled. Returns "" when the package or
     * the meta-data is missing.
     */
    public static String getApiKey(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.trustlook.ApiKey");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TL", "Failed to load meta-data, NameNotFound: " + e.getMessage());
            return "";
        } catch (NullPointerException e2) {
            Log.e("TL", "Failed to load meta-data, NullPointer: " + e2.getMessage());
            return "";
        }
    }
}
