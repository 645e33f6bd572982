/*
 * A result group of risk rows held in threats; a null list reports zero rows.
 */
package app.antivirus.scan.adapter;

import com.jalmetix.boost.antivirus.model.RiskItem;

import java.util.List;

public class RiskThreatSection extends ScanSection {
    public List<RiskItem> threats;

    @Override
    public int getItemCount() {
        return threats == null ? 0 : threats.size();
    }
}
