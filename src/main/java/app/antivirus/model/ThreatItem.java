package app.antivirus.model;

import android.graphics.drawable.Drawable;

/**
 * A scanned app the engine flagged: its engine detail, the virus label, its icon and the kind of
 * result (2 = threat).
 */
public class ThreatItem extends ScanItem {
    public String detail;
    public String virusName;
    public Drawable icon;
    public int kind;

    public ThreatItem(String packageName, String detail, String virusName, Drawable icon, int kind) {
        super(packageName);
        this.detail = detail;
        this.virusName = virusName;
        this.icon = icon;
        this.kind = kind;
    }
}
