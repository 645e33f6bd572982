package lib.base.common.ui.list;

import android.view.View;
import android.view.ViewGroup;
import java.util.List;

/**
 * Adapter over the language rows; the row at selectedIndex is shown as chosen.
 */
public class LanguageAdapter extends app.store.list.ThinkListAdapter<ThinkItem> {
    public int selectedIndex;

    public LanguageAdapter(List<? extends ThinkItem> items, int selectedIndex) {
        super(items);
        this.selectedIndex = selectedIndex;
    }

    @Override
    public app.store.list.ThinkItemView createView(int position, View convertView, ViewGroup parent) {
        app.store.list.ThinkItemView view = super.createView(position, convertView, parent);
        if (view instanceof SelectableThinkItem) {
            ((SelectableThinkItem) view).setSelected(position == selectedIndex);
        }
        return view;
    }
}
