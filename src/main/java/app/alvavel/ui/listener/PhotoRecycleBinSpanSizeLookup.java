package app.alvavel.ui.listener;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jalmetix.boost.alvavel.ui.activity.PhotoRecycleBinActivity;

/**
 * Get span size for the `RecyclerView`.
 */
public class PhotoRecycleBinSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final PhotoRecycleBinActivity activity;
    public final GridLayoutManager layoutManager;


    public PhotoRecycleBinSpanSizeLookup(PhotoRecycleBinActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    // Items of type 2 fill the whole row, all other items take a single column.
    @Override
    public int getSpanSize(int position) {
        boolean isTitle = false;
        // Any lookup failure, such as a position outside the data, falls back to one column
        // instead of breaking layout.
        try {
            isTitle = (activity.adapter.expandableList.getExpandableListPosition(position).type == 2);
        } catch (Exception e) {
            // ignored
        }

        if (isTitle) {
            // With a span count of 3, a title takes all 3 columns.
            return layoutManager.getSpanCount();
        } else {
            return 1;
        }
    }


}
