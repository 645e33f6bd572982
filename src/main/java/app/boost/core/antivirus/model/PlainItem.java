package app.boost.core.antivirus.model;

/**
 * A row of the safe section: information only, no action.
 */
public class PlainItem extends ThreatItem {
    public PlainItem(String name, String description, int iconResId, int type) {
        super(name, description, iconResId, type);
        this.actionType = -1;
    }
}
