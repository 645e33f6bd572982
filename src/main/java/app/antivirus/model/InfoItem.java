package app.antivirus.model;

/**
 * An information row of the scan summary (a title and its text).
 */
public class InfoItem {
    public String title;
    public String text;

    public InfoItem(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
