/*
 * Tells the grid how many columns each item of the main activity's adapter spans, by asking the
 * adapter for the view type at each position.
 */
package app.zalmenia.ui.listener;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jalmetix.boost.zalmenia.ui.activity.ZalmeNiaMainActivity;

/**
 * Items of view type 2 take a single span; all others fill the whole row.
 */
public class GameGridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final ZalmeNiaMainActivity activity;
    private final GridLayoutManager layoutManager;

    public GameGridSpanSizeLookup(ZalmeNiaMainActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (activity.adapter.getItemViewType(position) == 2) {
            return 1;
        }
        // With a span count of 4, a type-2 item gets 1, so four fit in a row, while any other item
        // gets all 4.
        return layoutManager.getSpanCount();
    }
}
