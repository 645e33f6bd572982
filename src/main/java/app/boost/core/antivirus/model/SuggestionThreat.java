package app.boost.core.antivirus.model;

public class SuggestionThreat extends ThreatItem {
    public SuggestionThreat(String name, String description, int iconResId, int type) {
        super(name, description, iconResId, type);
    }
}
