package app.antivirus.scan.adapter;

import app.boost.core.antivirus.model.RiskThreat;

import java.util.List;

public class RiskThreatSection extends ScanSection {
    public List<RiskThreat> threats;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the section is hidden.
        return threats == null ? 0 : threats.size();
    }
}
