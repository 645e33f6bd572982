package app.scanmodel;

/**
 * The cloud's verdict on one package: score, virus name, summary lines, and whether the cloud
 * asks for an upload or a deep scan (1) or not (0).
 */
public class VirusScanResult {
    public String packageName;
    public String md5;
    public String path;
    public int virusScore;
    public String virusName;
    public String[] summary;
    public int upload;
    public int deepScan;

    public VirusScanResult(String packageName, String md5) {
        this.packageName = packageName;
        this.md5 = md5;
    }
}
