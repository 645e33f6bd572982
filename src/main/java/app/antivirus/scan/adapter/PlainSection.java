/*
 * A result group whose rows come from its threats list; a null list counts as zero rows.
 */
package app.antivirus.scan.adapter;

import com.jalmetix.boost.antivirus.model.SafeItem;

import java.util.List;

public class PlainSection extends ScanSection {
    public List<SafeItem> threats;

    @Override
    public int getItemCount() {
        return threats == null ? 0 : threats.size();
    }
}
