/*
 * A result group of suggestion rows held in threats; a null list reports zero rows to the adapter.
 */
package app.antivirus.scan.adapter;

import com.jalmetix.boost.antivirus.model.SuggestionItem;

import java.util.List;

public class SuggestionThreatSection extends ScanSection {
    public List<SuggestionItem> threats;

    @Override
    public int getItemCount() {
        return threats == null ? 0 : threats.size();
    }
}
