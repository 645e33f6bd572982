package app.scan.model;

/**
 * A third-party scan result reported back to the scan server.
 */
public class ScanRecord {
    public String packageName;
    public String md5;
    public int score;
    public String versionCode;
    public String signature;
    public String virusName;

    public ScanRecord(String packageName, String md5, int score, String versionCode, String signature, String virusName) {
        this.packageName = packageName;
        this.md5 = md5;
        this.score = score;
        this.versionCode = versionCode;
        this.signature = signature;
        this.virusName = virusName;
    }
}
