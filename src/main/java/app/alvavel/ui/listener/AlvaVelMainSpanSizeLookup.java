package app.alvavel.ui.listener;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jalmetix.boost.alvavel.ui.activity.AlvaVelMainActivity;

/**
 * Get span size for the `RecyclerView`.
 */
public class AlvaVelMainSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final AlvaVelMainActivity activity;
    public final GridLayoutManager layoutManager;


    public AlvaVelMainSpanSizeLookup(AlvaVelMainActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    // Items of type 3 and 4 take a single column, all other items fill the whole row.
    @Override
    public int getSpanSize(int position) {
        // The type comes from the adapter, so it must answer for every position the grid asks
        // about.
        int spanType = activity.photoAdapter.getItemType(position);
        boolean isSingleColumn = spanType == 3 || spanType == 4;
        if (isSingleColumn) {
            return 1;
        } else {
            // Full-row items take the whole span count, all 4 columns of a 4-column grid.
            return layoutManager.getSpanCount();
        }
    }


}
