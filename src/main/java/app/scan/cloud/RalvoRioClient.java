package app.scan.cloud;

import android.content.Context;

import app.ralvorio.ScanApiClient;
import app.scan.model.ScanRecord;
import app.scan.model.VirusInfo;
import app.scanmodel.ScannedPackage;
import app.scanmodel.VirusScanResult;
import app.util4.DensityUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the RalvoRio cloud scan. It is held by RalvoRioClientProvider; VirusScanner looks up
 * md5 hashes and reports third-party results through it. Both go to the cloud scan API of
 * app.ralvorio (v{n}/virus/scan) at the "host_url" setting that ScanTask uses; when no server
 * answers, the IOException reaches VirusScanner, which logs it and goes on with the local result.
 */
public class RalvoRioClient {
    public final Context context;

    public RalvoRioClient(Context context) {
        this.context = context;
    }

    /** Sends scan results to the server; true when the server took them. */
    public boolean report(List<ScanRecord> records) throws IOException {
        List<ScannedPackage> packages = new ArrayList<>();
        for (ScanRecord record : records) {
            ScannedPackage pkg = new ScannedPackage(record.packageName);
            pkg.md5 = record.md5;
            packages.add(pkg);
        }
        return !scan(packages).isEmpty();
    }

    /** What the server knows of the md5 hashes, by md5: those it scores above 0. */
    public Map<String, VirusInfo> lookup(List<String> md5s) throws IOException {
        List<ScannedPackage> packages = new ArrayList<>();
        for (String md5 : md5s) {
            ScannedPackage pkg = new ScannedPackage(null);
            pkg.md5 = md5;
            packages.add(pkg);
        }
        Map<String, VirusInfo> known = new HashMap<>();
        for (VirusScanResult result : scan(packages)) {
            if (result.virusScore > 0) {
                known.put(result.md5, new VirusInfo(result.virusScore, result.virusName));
            }
        }
        return known;
    }

    /** One scan request, as ScanTask sends it, to the server under "host_url". */
    public List<VirusScanResult> scan(List<ScannedPackage> packages) throws IOException {
        String url = DensityUtils.getPref(context, "host_url", "https://sla-intl.trustlook.com/");
        ScanApiClient api = new ScanApiClient(context, 30000, 30000);
        try {
            JSONArray list = new JSONArray();
            for (ScannedPackage pkg : packages) {
                list.put(new JSONObject().put("md5", pkg.md5).putOpt("pkg_name", pkg.packageName));
            }
            String version = api.fetchSdkInfo(url + "sdk/info/4.1.23.20190326");
            return api.postScan(url + "v" + version + "/virus/scan", new JSONObject().put("packages", list).toString(), packages);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
