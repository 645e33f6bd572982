/*
 * Runs one cloud scan of a package list for a ScanClient, reporting through notifyState codes. It
 * checks the client has a server URL and region, builds a JSON request describing the host app and
 * the packages, refreshes the API version through ScanApiClient.fetchSdkInfo, posts to the
 * versioned scan endpoint, stores results through ScanStorage and reports each one. Any exception
 * ends the run with state 4 and an error description; state 5 with the full list is sent only
 * after every result was reported without cancellation.
 */
package app.ralvorio;

import app.scanmodel.ScannedPackage;
import app.scanmodel.VirusScanResult;
import app.scanstore.ScanStorage;
import app.util4.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ScanTask implements Runnable {
    public final ScanClient client;
    public final List packages;
    public final boolean deepScan;

    public ScanTask(ScanClient client, List packages, boolean deepScan) {
        this.client = client;
        this.packages = packages;
        this.deepScan = deepScan;
    }

    @Override
    public final void run() {
        // State 2 is sent before any check, so listeners see it even when the run fails at once.
        this.client.notifyState(2, this.packages);
        ScanResultHolder scanResultHolder = new ScanResultHolder();
        List<VirusScanResult> scans = new ArrayList<>();
        try {
            // A missing URL or region raises ClientNotReadyException, which the catch below
            // reports as state 4.
            if (this.client.serverUrl == null || this.client.region == null) {
                throw new ClientNotReadyException();
            }
            ScanClient.checkPackages(this.packages);
            JSONArray packageArray = new JSONArray();
            for (ScannedPackage pkg : (List<ScannedPackage>) this.packages) {
                packageArray.put(pkg.toJson(this.client.context, this.deepScan));
            }
            JSONObject request = new JSONObject();
            request.put("sdk_version", "4.1.23.20190326");
            new StringBuilder("sdk_version: ").append(request.getString("sdk_version"));
            request.put("host_pkg_name", this.client.context.getPackageName());
            new StringBuilder("host_pkg_name: ").append(request.getString("host_pkg_name"));
            String hostCertSha1 = this.client.getHostCertSha1();
            if (hostCertSha1 != null) {
                request.put("host_cert_sha1", hostCertSha1);
                new StringBuilder("host_cert_sha1: ").append(request.getString("host_cert_sha1"));
            }
            // This is the simple class name of the client's Context, e.g. "MainActivity" when an
            // activity was passed.
            request.put("host_activity", this.client.context.getClass().getSimpleName());
            new StringBuilder("host_activity: ").append(request.getString("host_activity"));
            Object versionName = null;
            try {
                // A failed lookup leaves versionName null and the field is left out instead of
                // aborting the scan; the version code below works the same way.
                versionName = this.client.context.getPackageManager().getPackageInfo(this.client.context.getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
            if (versionName != null) {
                request.put("host_version_name", versionName);
                new StringBuilder("host_version_name: ").append(request.getString("host_version_name"));
            }
            Object versionCode = null;
            try {
                versionCode = Integer.valueOf(this.client.context.getPackageManager().getPackageInfo(this.client.context.getPackageName(), 0).versionCode);
            } catch (Exception e) {
            }
            if (versionCode != null) {
                request.put("host_version_code", versionCode.toString());
                new StringBuilder("host_version_code: ").append(request.getString("host_version_code"));
            }
            request.put("packages", packageArray);
            new StringBuilder("packages: ").append(request.getString("packages"));
            request.put("info", this.client.getInfo());
            new StringBuilder("info: ").append(request.getString("info"));
            ScanApiClient scanApiClient = new ScanApiClient(this.client.context, this.client.connectTimeout, this.client.readTimeout);
            // host_url is written by ServerHealthCheck, so the URL follows any fallback it chose;
            // the default applies when it never stored one.
            this.client.serverUrl = DensityUtils.getPref(this.client.context, "host_url", "https://sla-intl.trustlook.com/");
            String sdkInfo = scanApiClient.fetchSdkInfo(this.client.serverUrl + "sdk/info/4.1.23.20190326");
            new StringBuilder("apiVersion: ").append(sdkInfo);
            // Runs after fetchSdkInfo, so anything the fetch saved is already in preferences.
            this.client.addExtraParams(request);
            this.client.serverUrl = DensityUtils.getPref(this.client.context, "host_url", "https://sla-intl.trustlook.com/");
            // The version from fetchSdkInfo goes into the path, e.g. "4" gives the base URL
            // followed by "v4/virus/scan".
            scans = scanApiClient.postScan(this.client.serverUrl + "v" + sdkInfo + "/virus/scan", request.toString(), this.packages);
            if (!scans.isEmpty()) {
                // Deep-scan results are only updated; normal results are inserted first and then
                // updated.
                if (!this.deepScan) {
                    ScanStorage.get(this.client.context).store.insert(scans);
                }
                ScanStorage.get(this.client.context).store.update(scans);
                int size = scans.size();
                Iterator<VirusScanResult> it = scans.iterator();
                int i = 0;
                while (it.hasNext()) {
                    VirusScanResult virusScanResult = it.next();
                    // Checked before each result, so results already passed to onResult stay
                    // delivered when a cancel arrives mid-loop.
                    if (this.client.cancelled) {
                        // 취소되면 최종 결과를 알리지 않고 종료
                        this.client.notifyState(7, 0);
                        return;
                    }
                    this.client.onResult(virusScanResult);
                    i++;
                    // Progress counts from 1, e.g. three results report 1/3, 2/3, then 3/3.
                    this.client.notifyState(3, this.client.new ProgressEvent(i, size, virusScanResult));
                }
                new StringBuilder("BD AppInfo number :").append(ScanStorage.get(this.client.context).store.count());
                scanResultHolder.results = scans;
            } else {
                // An empty list, which includes a non-200 reply, is reported as state 4 with 3 and
                // no state 5.
                this.client.notifyState(4, 3);
            }
        } catch (Exception e) {
            this.client.notifyState(4, ScanClient.describeError(e));
        }
        // results stays null after an error, an empty scan or a cancellation, so state 5 follows
        // only a completed run.
        if (scanResultHolder.results != null) {
            this.client.notifyState(5, scanResultHolder.results);
        }
    }
}
