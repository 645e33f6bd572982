package app.antivirus.model;

/**
 * One scanned app of the realtime scan summary.
 */
public class ScanItem {
    public String packageName;

    public ScanItem(String packageName) {
        this.packageName = packageName;
    }
}
