package app.scanmodel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * An app sent to the cloud scan: its package name, the md5 of its apk and the apk path.
 */
public class ScannedPackage {
    public String packageName;
    public String md5;
    public String path;

    public ScannedPackage(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The package as the scan request lists it. A deep scan also sends the apk size.
     */
    public JSONObject toJson(Context context, boolean deepScan) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("md5", md5);
        json.put("pkg_name", packageName);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            json.put("version_code", info.versionCode);
            json.put("version_name", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed any more: the md5 alone identifies it
        }
        if (deepScan && path != null) {
            json.put("size", new File(path).length());
        }
        return json;
    }
}
