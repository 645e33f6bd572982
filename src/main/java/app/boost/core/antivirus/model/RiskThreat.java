package app.boost.core.antivirus.model;

public class RiskThreat extends ThreatItem {
    public RiskThreat(String name, String description, int iconResId, int type) {
        super(name, description, iconResId, type);
    }
}
