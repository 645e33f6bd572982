package app.antivirus.model;

/**
 * An extra checked item of the scan summary (not an installed app), counted in the total.
 */
public class ExtraItem {
    public String name;

    public ExtraItem(String name) {
        this.name = name;
    }
}
