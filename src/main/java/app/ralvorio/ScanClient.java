package app.ralvorio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.scanmodel.ScannedPackage;
import app.scanmodel.ServerRegion;
import app.scanmodel.VirusScanResult;
import app.util4.DensityUtils;

/**
 * Client of the cloud scan service. The server of each region is in serverUrls; the URL in use is
 * kept under the "host_url" setting, so setting "host_url" points the client at another server
 * (for example a scan server on this machine).
 *
 * State changes of a scan go to notifyState: 0 server check, 2 start, 3 progress (a
 * ProgressEvent), 4 error (an error code), 5 the final result list, 7 cancelled.
 */
public class ScanClient {
    public static final String TAG = "TL";

    public static final Map<ServerRegion, String> serverUrls = new EnumMap<>(ServerRegion.class);

    static {
        serverUrls.put(ServerRegion.INTL, "https://sla-intl.trustlook.com/");
        serverUrls.put(ServerRegion.CHN, "https://sla-intl.trustlook.com/");
    }

    public Context context;
    public ServerRegion region;
    public String serverUrl;
    public int connectTimeout;
    public int readTimeout;
    public volatile Boolean cancelled = Boolean.FALSE;

    public ScanClient(Context context) {
        this(context, "CN".equalsIgnoreCase(Locale.getDefault().getCountry()) ? ServerRegion.CHN : ServerRegion.INTL,
                30000, 30000);
    }

    public ScanClient(Context context, ServerRegion region, int connectTimeout, int readTimeout) {
        this.context = context.getApplicationContext();
        this.region = region;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.serverUrl = DensityUtils.getPref(this.context, "host_url", serverUrls.get(region));
    }

    /**
     * Error codes of state 4: 1 client not ready, 2 network, 3 empty result, 4 bad input,
     * 5 bad response, 6 anything else.
     */
    public static int describeError(Exception e) {
        if (e instanceof ClientNotReadyException) {
            return ((ClientNotReadyException) e).errorCode;
        }
        if (e instanceof IOException) {
            return 2;
        }
        if (e instanceof ScanException || e instanceof IllegalArgumentException) {
            return 4;
        }
        if (e instanceof JSONException) {
            return 5;
        }
        return 6;
    }

    /**
     * A scan needs at least one package, each with its md5.
     */
    public static void checkPackages(List packages) throws ScanException {
        if (packages == null || packages.isEmpty()) {
            throw new ScanException();
        }
        for (Object item : packages) {
            if (!(item instanceof ScannedPackage) || TextUtils.isEmpty(((ScannedPackage) item).md5)) {
                throw new ScanException();
            }
        }
    }

    /**
     * The state change of a scan; subclasses hand it on to their listener.
     */
    public void notifyState(int state, Object data) {
        Log.d(TAG, "scan state " + state + ": " + data);
    }

    /**
     * One result of the running scan, before its progress is reported.
     */
    public void onResult(VirusScanResult result) {
        Log.d(TAG, "scan result " + result.packageName + " score " + result.virusScore);
    }

    /**
     * Hex SHA-1 of this app's signing certificate, or null when it can't be read.
     */
    public String getHostCertSha1() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            sha1.update(signatures[0].toByteArray());
            return DensityUtils.toHexString(sha1.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Device facts sent with a scan request.
     */
    public JSONObject getInfo() throws JSONException {
        JSONObject info = new JSONObject();
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", Build.VERSION.SDK_INT);
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("locale", Locale.getDefault().toString());
        info.put("android_id", DeviceInfo.getAndroidId(context));
        return info;
    }

    /**
     * Adds the extra fields the server asked for in its SDK info ("extra_info_field"), once: the
     * "extra_info_sent" flag is set after they went out.
     */
    public void addExtraParams(JSONObject request) throws JSONException {
        SharedPreferences prefs = context.getSharedPreferences("trustlook_ralvorio_sdk_shared_pref", Context.MODE_PRIVATE);
        if (prefs.getBoolean("extra_info_sent", false)) {
            return;
        }
        String fields = DensityUtils.getPref(context, "extra_info_field", "");
        if (TextUtils.isEmpty(fields)) {
            return;
        }
        JSONObject extra = new JSONObject();
        for (String field : fields.split(",")) {
            if ("location".equals(field) && DeviceInfo.hasPhonePermission(context)) {
                Double[] location = DeviceInfo.getLocation(context);
                extra.put("longitude", location[0]);
                extra.put("latitude", location[1]);
            } else if ("api_key".equals(field)) {
                extra.put("api_key", DeviceInfo.getApiKey(context));
            }
        }
        request.put("extra_info", extra);
        prefs.edit().putBoolean("extra_info_sent", true).apply();
    }

    /**
     * Progress of a running scan: the index (from 1) and total, and the result just found.
     */
    public class ProgressEvent {
        public final int current;
        public final int total;
        public final VirusScanResult result;

        public ProgressEvent(int current, int total, VirusScanResult result) {
            this.current = current;
            this.total = total;
            this.result = result;
        }
    }
}
