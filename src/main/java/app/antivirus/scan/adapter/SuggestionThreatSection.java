package app.antivirus.scan.adapter;

import app.boost.core.antivirus.model.SuggestionThreat;

import java.util.List;

public class SuggestionThreatSection extends ScanSection {
    public List<SuggestionThreat> threats;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the section is hidden.
        return threats == null ? 0 : threats.size();
    }
}
