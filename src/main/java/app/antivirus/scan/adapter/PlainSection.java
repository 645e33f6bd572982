package app.antivirus.scan.adapter;

import app.boost.core.antivirus.model.PlainItem;

import java.util.List;

public class PlainSection extends ScanSection {
    public List<PlainItem> threats;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the section is hidden.
        return threats == null ? 0 : threats.size();
    }
}
