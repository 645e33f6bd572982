/*
 * Span lookup for the app grid. Position 0 takes the full row when the adapter has a header, and
 * every other cell takes one column.
 */
package app.applock.ui.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

public class AppListSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final AppLockAppListFragment fragment;
    public final GridLayoutManager layoutManager;

    public AppListSpanSizeLookup(AppLockAppListFragment baseFragment, GridLayoutManager glm) {
        this.fragment = baseFragment;
        this.layoutManager = glm;
    }

    @Override
    public int getSpanSize(int position) {
        // Return a span size based on the header or not
        boolean forHeader = fragment.appListAdapter.hasHeader && position == 0;
        if (!forHeader) {
            return 1;
        } else {
            return layoutManager.getSpanCount();
        }
    }
}
