package app.scan.model;

/**
 * An installed app as the virus scan sends it: package, md5 of the apk, apk path, version code
 * and the SHA-1 of its signing certificate.
 */
public class AppInfo {
    public String packageName;
    public String md5;
    public String path;
    public String versionCode;
    public String signature;

    public AppInfo(String packageName, String md5, String path, String versionCode, String signature) {
        this.packageName = packageName;
        this.md5 = md5;
        this.path = path;
        this.versionCode = versionCode;
        this.signature = signature;
    }
}
